/*
 * Keeps the lim attribute of an XML element as a TextString and passes every other attribute to
 * EffectBase. The static parse creates and parses in one step, and onDealloc releases the kept
 * string.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class ColorLimit extends EffectBase {

	/** Color Limit Amount */
	public TextString limit = null;

	public ColorLimit(XmlElement el) {
		super(el);
		this.limit = null;
	}

	public static ColorLimit parse(XmlElement el, RefHolder ref) {
		ColorLimit style = new ColorLimit(el);
		style.parse(ref);
		return style;
	}

	/** Adds attribute to this XmlElement. */
	@Override
	public boolean addAttribute(AttributeValue attrVal, RefHolder ref) {
		boolean res;

		if (attrVal.equalsName("lim")) {
			this.limit = attrVal.getValue(true);
			res = true;

		} else {
			res = super.addAttribute(attrVal, ref);
		}
		return res;
	}

	@Override
	public void onDealloc() {
		// Nulling the field after release leaves it empty, so calling onDealloc again does
		// nothing.
		TextString textString1 = this.limit;
		if (textString1 != null) {
			textString1.release();
			this.limit = null;
		}
	}
}
