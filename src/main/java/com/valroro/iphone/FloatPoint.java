package com.valroro.iphone;

/**
 * A point in document points (floats), as the layout and positioning code pass it around.
 */
public class FloatPoint extends Point2F {
	public FloatPoint(float x, float y) {
		super(x, y);
	}

	public static FloatPoint of(float x, float y) {
		return new FloatPoint(x, y);
	}

	public static FloatPoint of2(float x, float y) {
		return new FloatPoint(x, y);
	}

	public static FloatPoint make(float x, float y) {
		return new FloatPoint(x, y);
	}
}
