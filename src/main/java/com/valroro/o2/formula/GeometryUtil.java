package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;

/**
 * Plane geometry of a vector given by its x and y offsets from an origin.
 */
class GeometryUtil {
	/** Angle of the vector in radians, measured from the positive x axis (-pi to pi). */
	public static float angle(float dx, float dy) {
		return (float) MathUtil.atan2(dy, dx);
	}

	/** Length of the vector. */
	public static float distance(float dx, float dy) {
		return (float) MathUtil.sqrt(dx * dx + dy * dy);
	}
}
