/*
 * Extends the color handling of ColorChoice2 with three shadow attributes, blurRad, dir and dist,
 * each kept as a TextString. addAttribute tests the three names in turn and passes any other
 * attribute to the superclass. Instances come from the static parse, which constructs and then
 * parses with the RefHolder, and onDealloc releases whichever strings were captured.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class InnerShadow extends ColorChoice2 {

	public TextString blurRadius = null;

	public TextString direction = null;

	public TextString distance = null;

	public InnerShadow(XmlElement el) {
		super(el);

		this.blurRadius = null;
		this.direction = null;
		this.distance = null;
	}

	public static InnerShadow parse(XmlElement el, RefHolder ref) {
		InnerShadow style = new InnerShadow(el);
		style.parse(ref);
		return style;
	}

	/** Adds attribute to this XmlElement. */
	@Override
	public boolean addAttribute(AttributeValue attrVal, RefHolder ref) {
		boolean res;

		// Matching stops at the first equal name, so each attribute sets exactly one field.
		if (attrVal.equalsName("blurRad")) {
			this.blurRadius = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("dir")) {
			this.direction = attrVal.getValue(true);
			res = true;

		} else if (attrVal.equalsName("dist")) {
			this.distance = attrVal.getValue(true);
			res = true;

		} else {
			res = super.addAttribute(attrVal, ref);
		}
		return res;
	}

	@Override
	public void onDealloc() {
		// Nulling each field after release means a second onDealloc skips every string.
		TextString textString1 = this.blurRadius;
		if (textString1 != null) {
			textString1.release();
			this.blurRadius = null;
		}

		TextString textString2 = this.direction;
		if (textString2 != null) {
			textString2.release();
			this.direction = null;
		}

		TextString textString3 = this.distance;
		if (textString3 != null) {
			textString3.release();
			this.distance = null;
		}
	}
}
