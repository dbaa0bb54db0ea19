/*
 * Keeps the blend attribute of an XML element as a TextString on top of ForwardingRun and passes
 * other attributes to that superclass. The static parse constructs and parses, and onDealloc
 * releases the string.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class FillOverlay extends ForwardingRun {

	/** Effect Blend Mode */
	public TextString blend = null;

	public FillOverlay(XmlElement el) {
		super(el);
		this.blend = null;
	}

	public static FillOverlay parse(XmlElement el, RefHolder ref) {
		FillOverlay style = new FillOverlay(el);
		style.parse(ref);
		return style;
	}

	/** Adds attribute to this XmlElement. */
	@Override
	public boolean addAttribute(AttributeValue attrVal, RefHolder ref) {
		boolean res;
		if (attrVal.equalsName("blend")) {
			this.blend = attrVal.getValue(true);
			res = true;

		} else {
			res = super.addAttribute(attrVal, ref);
		}
		return res;
	}

	@Override
	public void onDealloc() {
		// Clearing the field after release makes a repeated call a no-op.
		TextString textString1 = this.blend;
		if (textString1 != null) {
			textString1.release();
			this.blend = null;
		}
	}
}
