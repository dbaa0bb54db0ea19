/*
 * Adds no state to EffectBase; the static parse creates and parses in one call, and onDealloc has
 * nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class NoOpEffectD extends EffectBase {

	public NoOpEffectD(XmlElement el) {
		super(el);
	}

	public static NoOpEffectD parse(XmlElement el, RefHolder ref) {
		NoOpEffectD style = new NoOpEffectD(el);
		style.parse(ref);
		return style;
	}

	/** Resets to default state. */
	@Override
	public void onDealloc() {
	}
}
