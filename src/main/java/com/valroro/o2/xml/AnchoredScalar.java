package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

/**
 * <code>AnchoredScalar</code> is a <code>RefCounted</code>, which contains a
 * <code>ScalarValue</code> instance and the offsets x and y.
 */
class AnchoredScalar extends RefCounted {
	public ScalarValue value = null;
	public double xOffset = 0.0;
	public double yOffset = 0.0;

	/**
	 * The value is stored without retain, yet dealloc releases it, so this object takes over the
	 * caller's reference.
	 */
	public AnchoredScalar(ScalarValue pValue, double x, double y) {
		value = pValue;
		xOffset = x;
		yOffset = y;
	}

	@Override
	public void onDealloc() {
		ScalarValue _t = value;
		if (_t != null) {
			value.release();
			value = null;
		}
	}
}
