/*
 * Parses the a:extrusionClr child of Shape3D purely as a ColorChoice2; with no fields of its own,
 * its onDealloc does nothing.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ExtrusionColor extends ColorChoice2 {
	public ExtrusionColor(final XmlElement arg1) {
		super(arg1);
	}

	public static ExtrusionColor parseExtrusionColor(final XmlElement arg2,final RefHolder arg3) {
		final ExtrusionColor v0 = new ExtrusionColor(arg2);
		v0.parse(arg3);
		return v0;
	}

	@Override
	public void onDealloc() {
	}
}
