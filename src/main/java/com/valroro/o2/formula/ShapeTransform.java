/*
 * A Transform2D2 with no additions: flips, rotation, extent and offset all come from the parent
 * class, and its own onDealloc is empty.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ShapeTransform extends Transform2D2 {
	public ShapeTransform(final XmlElement arg1) {
		super(arg1);
	}

	public static ShapeTransform parseShapeTransform(final XmlElement arg2,final RefHolder arg3) {
		final ShapeTransform v0 = new ShapeTransform(arg2);
		v0.parse(arg3);
		return v0;
	}

	@Override
	public void onDealloc() {
	}
}
