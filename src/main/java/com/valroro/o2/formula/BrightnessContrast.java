/*
 * Holds the bright and contrast attributes of an XML element as two TextString fields. The static
 * parse builds an instance and runs its parse with the given RefHolder. addAttribute keeps the two
 * names it knows and hands the rest to EffectBase, and onDealloc releases the strings.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class BrightnessContrast extends EffectBase {

	public TextString brightness = null;

	public TextString contrast = null;

	public BrightnessContrast(XmlElement el) {
		super(el);

		this.brightness = null;
		this.contrast = null;
	}

	public static BrightnessContrast parse(XmlElement el, RefHolder ref) {
		BrightnessContrast style = new BrightnessContrast(el);
		style.parse(ref);
		return style;
	}

	/** Adds attribute to this XmlElement. */
	@Override
	public boolean addAttribute(AttributeValue attrVal, RefHolder ref) {
		boolean res;

		// Names are tested in order; anything other than bright or contrast falls through to the
		// superclass, whose answer becomes the return value.
		if (attrVal.equalsName("bright")) {
			this.brightness = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("contrast")) {
			this.contrast = attrVal.getValue(true);
			res = true;

		} else {
			res = super.addAttribute(attrVal, ref);
		}
		return res;
	}

	@Override
	public void onDealloc() {
		// Each field is released only when set and then nulled, so a repeat call does nothing.
		TextString textString1 = this.brightness;
		if (textString1 != null) {
			textString1.release();
			this.brightness = null;
		}

		TextString textString2 = this.contrast;
		if (textString2 != null) {
			textString2.release();
			this.contrast = null;
		}
	}
}
