/*
 * Adds no state to EffectBase; the static parse only constructs and parses, and onDealloc has
 * nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class NoOpEffectF extends EffectBase {

	public NoOpEffectF(XmlElement el) {
		super(el);
	}

	public static NoOpEffectF parse(XmlElement el, RefHolder ref) {
		NoOpEffectF style = new NoOpEffectF(el);
		style.parse(ref);
		return style;
	}

	/** Resets to default state. */
	@Override
	public void onDealloc() {
	}
}
