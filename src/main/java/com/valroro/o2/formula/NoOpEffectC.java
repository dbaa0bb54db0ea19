/*
 * Adds nothing to EffectBase; the static parse constructs an instance and parses it with the
 * RefHolder, and onDealloc is empty.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class NoOpEffectC extends EffectBase {

	public NoOpEffectC(XmlElement el) {
		super(el);
	}

	public static NoOpEffectC parse(XmlElement el, RefHolder ref) {
		NoOpEffectC style = new NoOpEffectC(el);
		style.parse(ref);
		return style;
	}

	/** Resets to default state. */
	@Override
	public void onDealloc() {
	}
}
