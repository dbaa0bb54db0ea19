/*
 * Adds no fields to InsetRect; the static parse only constructs and parses with the RefHolder, and
 * onDealloc is empty.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class NoOpEffectA extends InsetRect {

	public NoOpEffectA(XmlElement el) {
		super(el);
	}

	public static NoOpEffectA parse(XmlElement el, RefHolder ref) {
		NoOpEffectA style = new NoOpEffectA(el);
		style.parse(ref);
		return style;
	}

	/** Resets to default state. */
	@Override
	public void onDealloc() {
	}
}
