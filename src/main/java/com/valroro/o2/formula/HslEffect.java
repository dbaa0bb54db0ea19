/*
 * Holds the hue, lum and sat attributes of an XML element as three TextString fields. addAttribute
 * claims these three names, hands anything else to EffectBase and returns that answer. The static
 * parse builds an instance and parses it with the RefHolder, and onDealloc releases the three
 * strings.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class HslEffect extends EffectBase {

	public TextString hue = null;

	public TextString luminance = null;

	public TextString saturation = null;

	public HslEffect(XmlElement el) {
		super(el);

		this.hue = null;
		this.luminance = null;
		this.saturation = null;
	}

	public static HslEffect parse(XmlElement el, RefHolder ref) {
		HslEffect style = new HslEffect(el);
		style.parse(ref);
		return style;
	}

	/** Adds attribute to this XmlElement. */
	@Override
	public boolean addAttribute(AttributeValue attrVal, RefHolder ref) {
		boolean res;

		// The attribute names lum and sat map to the luminance and saturation fields.
		if (attrVal.equalsName("hue")) {
			this.hue = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("lum")) {
			this.luminance = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("sat")) {
			this.saturation = attrVal.getValue(true);
			res = true;

		} else {
			res = super.addAttribute(attrVal, ref);
		}
		return res;
	}

	@Override
	public void onDealloc() {
		// Each string is freed only if its attribute was seen, then nulled so a repeat call does
		// nothing.
		TextString textString1 = this.hue;
		if (textString1 != null) {
			textString1.release();
			this.hue = null;
		}

		TextString textString2 = this.luminance;
		if (textString2 != null) {
			textString2.release();
			this.luminance = null;
		}

		TextString textString3 = this.saturation;
		if (textString3 != null) {
			textString3.release();
			this.saturation = null;
		}
	}
}
