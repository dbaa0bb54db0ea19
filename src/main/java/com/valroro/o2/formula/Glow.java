/*
 * Adds a rad attribute to the color handling inherited from ColorChoice2. addAttribute keeps rad
 * as a TextString and passes every other attribute up, and onDealloc releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class Glow extends ColorChoice2 {

	public TextString radius = null;

	public Glow(XmlElement el) {
		super(el);
		this.radius = null;
	}

	public static Glow parse(XmlElement el, RefHolder ref) {
		Glow style = new Glow(el);
		style.parse(ref);
		return style;
	}

	/** Adds attribute to this XmlElement. */
	@Override
	public boolean addAttribute(AttributeValue attrVal, RefHolder ref) {
		boolean res;

		if (attrVal.equalsName("rad")) {
			this.radius = attrVal.getValue(true);
			res = true;

		} else {
			res = super.addAttribute(attrVal, ref);
		}
		return res;
	}

	@Override
	public void onDealloc() {
		// Release happens only when rad was seen, and the nulled field turns a second call into a
		// no-op.
		TextString textString1 = this.radius;
		if (textString1 != null) {
			textString1.release();
			this.radius = null;
		}
	}
}
