/*
 * Point2F subclass whose static create forwards both coordinates unchanged.
 */
package com.valroro.iphone;

public class FloatPointBuilder extends Point2F {
	public FloatPointBuilder(float x_, float y_) {
		super(x_, y_);
	}

	public static FloatPointBuilder create(float x, float y) {
		return new FloatPointBuilder(x, y);
	}
}
