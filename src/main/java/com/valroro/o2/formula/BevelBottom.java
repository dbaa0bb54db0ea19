/*
 * Wraps the a:bevelB child of Shape3D as a PresetGeometry with no fields of its own, so
 * parseBevelBottom only constructs and parses it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class BevelBottom extends PresetGeometry {
	public BevelBottom(final XmlElement arg1) {
		super(arg1);
	}

	public static BevelBottom parseBevelBottom(final XmlElement arg2,final RefHolder arg3) {
		final BevelBottom v0 = new BevelBottom(arg2);
		v0.parse(arg3);
		return v0;
	}

	@Override
	public void onDealloc() {
	}
}
