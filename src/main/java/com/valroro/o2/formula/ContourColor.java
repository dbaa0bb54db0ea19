/*
 * Parses the a:contourClr child of Shape3D purely as a ColorChoice2, adding no fields, so its
 * onDealloc is left empty.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ContourColor extends ColorChoice2 {
	public ContourColor(final XmlElement arg1) {
		super(arg1);
	}

	public static ContourColor parseContourColor(final XmlElement arg2,final RefHolder arg3) {
		final ContourColor v0 = new ContourColor(arg2);
		v0.parse(arg3);
		return v0;
	}

	@Override
	public void onDealloc() {
	}
}
