/*
 * An EffectBase subclass with no fields or overrides beyond an empty onDealloc; parseMarker just
 * constructs it and runs parse.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class Marker extends EffectBase {
	public Marker(final XmlElement arg1) {
		super(arg1);
	}

	public static Marker parseMarker(final XmlElement arg2,final RefHolder arg3) {
		final Marker v0 = new Marker(arg2);
		v0.parse(arg3);
		return v0;
	}

	@Override
	public void onDealloc() {
	}
}
