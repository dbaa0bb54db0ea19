/*
 * Point2F subclass with two static factories: zero() builds the origin, and create() forwards x
 * and y.
 */
package com.valroro.iphone;

public class FloatPointFactory extends Point2F {
	public FloatPointFactory(float x, float y) {
		super(x, y);
	}

	public static FloatPointFactory zero() {
		return new FloatPointFactory(0, 0);
	}

	public static FloatPointFactory create(float xv, float yv) {
		return new FloatPointFactory(xv, yv);
	}
}
