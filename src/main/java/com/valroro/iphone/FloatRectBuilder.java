/*
 * ExtRectF subclass whose static create forwards position and size unchanged to the ExtRectF
 * constructor.
 */
package com.valroro.iphone;

public class FloatRectBuilder extends ExtRectF {
	public FloatRectBuilder(float x_, float y_, float w, float h) {
		super(x_, y_, w, h);
	}

	public static FloatRectBuilder create(float x, float y, float w, float h) {
		return new FloatRectBuilder(x, y, w, h);
	}
}
