/*
 * Adds nothing to EffectBase; the static parse creates an instance and parses it with the
 * RefHolder, and onDealloc is empty.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class NoOpEffectG extends EffectBase {

	public NoOpEffectG(XmlElement el) {
		super(el);
	}

	public static NoOpEffectG parse(XmlElement el, RefHolder ref) {
		NoOpEffectG style = new NoOpEffectG(el);
		style.parse(ref);
		return style;
	}

	/** Resets to default state. */
	@Override
	public void onDealloc() {
	}
}
