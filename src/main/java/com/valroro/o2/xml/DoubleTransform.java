/*
 * A ref-counted double mapping whose scale returns 0.0 for any input.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

public class DoubleTransform extends RefCounted
{
	public double scale(double value) {
		return 0.0;
	}
}
