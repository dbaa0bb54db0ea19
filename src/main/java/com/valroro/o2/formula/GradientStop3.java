/*
 * Holds one gradient stop. ColorChoice2 supplies the color handling, and this class adds the pos
 * attribute as a TextString. GradientStopList builds it through the static parse, and onDealloc
 * releases the position.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class GradientStop3 extends ColorChoice2 {

	/** Stop position. */
	public TextString position = null;

	public GradientStop3(XmlElement el) {
		super(el);

		this.position = null;
	}

	public static GradientStop3 parse(XmlElement el, RefHolder ref) {
		GradientStop3 style = new GradientStop3(el);
		style.parse(ref);
		return style;
	}

	/** Adds attribute to this XmlElement. */
	@Override
	public boolean addAttribute(AttributeValue attrVal, RefHolder ref) {
		boolean res;
		// pos is the only name kept here; the superclass decides on every other one.
		if (attrVal.equalsName("pos")) {
			this.position = attrVal.getValue(true);
			res = true;

		} else {
			res = super.addAttribute(attrVal, ref);
		}
		return res;
	}

	/** Resets to default state. */
	@Override
	public void onDealloc() {
		TextString textString1 = this.position;
		if (textString1 != null) {
			textString1.release();
			this.position = null;
		}
	}
}
