package com.valroro.o2.xml;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.RefCounted;

public class FontMetricsSource extends RefCounted {
	/**
	 * Measures scalar value metrics.
	 * @param keyValue scalar value.
	 * @param defaultAscent default ascent.
	 * @param defaultDescent default descent.
	 * @return true if supported; false otherwise.
	 */
	public boolean measure(ScalarValue keyValue, DoubleHolder defaultAscent,
						   DoubleHolder defaultDescent) {
		// The base source measures nothing and leaves both holders untouched.
		return false;
	}
}
