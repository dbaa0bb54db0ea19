package com.valroro.iphone;

import android.graphics.RectF;

/**
 * Rectangle in document points, built from origin and size (x, y, width, height).
 */
public class FloatRect extends FloatRectHelper {
	public FloatRect() {
	}

	public FloatRect(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public FloatRect(RectF r) {
		super(r.left, r.top, r.width(), r.height());
	}

	public static FloatRect of(float x, float y, float width, float height) {
		return new FloatRect(x, y, width, height);
	}

	public static FloatRect empty2() {
		return new FloatRect(0, 0, 0, 0);
	}

	public static boolean intersects(RectF a, RectF b) {
		return a != null && b != null && RectF.intersects(a, b);
	}

	/** Smallest rectangle holding both; a null side gives the other. */
	public static FloatRect union(RectF a, RectF b) {
		if (a == null) return b == null ? null : new FloatRect(b);
		FloatRect r = new FloatRect(a);
		if (b != null) r.union(b);
		return r;
	}

	public FloatRect copy2() {
		return new FloatRect(this);
	}

	/** The top-left corner. */
	public FloatPoint getOrigin() {
		return FloatPoint.of(left, top);
	}
}
