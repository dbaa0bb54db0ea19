/*
 * Adds no fields to ForwardingNode2; the static parse constructs an instance and parses it with
 * the RefHolder, and onDealloc is empty.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class NoOpEffectE extends ForwardingNode2 {

	public NoOpEffectE(XmlElement el) {
		super(el);
	}

	public static NoOpEffectE parse(XmlElement el, RefHolder ref) {
		NoOpEffectE style = new NoOpEffectE(el);
		style.parse(ref);
		return style;
	}

	/** Resets to default state. */
	@Override
	public void onDealloc() {
	}
}
