/*
 * Same as BevelBottom for the a:bevelT child of Shape3D: a PresetGeometry with no added fields and
 * an empty onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class BevelTop extends PresetGeometry {
	public BevelTop(final XmlElement arg1) {
		super(arg1);
	}

	public static BevelTop parseBevelTop(final XmlElement arg2,final RefHolder arg3) {
		final BevelTop v0 = new BevelTop(arg2);
		v0.parse(arg3);
		return v0;
	}

	@Override
	public void onDealloc() {
	}
}
