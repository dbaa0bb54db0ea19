/*
 * Adds no fields to InsetRect; PathGradient builds it for a:fillToRect through the static parse,
 * and onDealloc is empty.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class NoOpEffectB extends InsetRect {

	public NoOpEffectB(XmlElement el) {
		super(el);
	}

	public static NoOpEffectB parse(XmlElement el, RefHolder ref) {
		NoOpEffectB style = new NoOpEffectB(el);
		style.parse(ref);
		return style;
	}

	/** Resets to default state. */
	@Override
	public void onDealloc() {
	}
}
