/*
 * ExtRectF subclass with static factories that build new rectangles from left, top, width and
 * height. copy() delegates to duplicate(), so a caller holding an ExtRectF still receives a
 * FloatRectHelper.
 */
package com.valroro.iphone;

public class FloatRectHelper extends ExtRectF {
	public FloatRectHelper() {
	}

	public FloatRectHelper(float x_, float y_, float w, float h) {
		super(x_, y_, w, h);
	}

	public static FloatRectHelper copyOf(ExtRectF src) {
		return new FloatRectHelper(src.left, src.top, src.width(),
				src.height());
	}

	/**
	 * Shrinks every side by the given amounts: dx 2 on a rect 10 wide at left 0 gives left 2 and
	 * width 6. Negative values grow the rect.
	 */
	public static FloatRectHelper inset(FloatRectHelper src, float dx, float dy) {
		return create(src.left + dx, src.top + dy, src.width() - 2 * dx, src
				.height()
				- (2 * dy));

	}

	public static FloatRectHelper create(float x, float y, float width, float height) {
		return new FloatRectHelper(x, y, width, height);
	}

	public static FloatRectHelper zero() {
		return new FloatRectHelper(0, 0, 0 ,0);
	}
	
	@Override
	public ExtRectF copy() {
		return duplicate();
	}

	public FloatRectHelper duplicate() {
		return new FloatRectHelper(left, top, width(), height());
	}
}
