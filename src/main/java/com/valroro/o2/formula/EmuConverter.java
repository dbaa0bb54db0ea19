/*
 * Converts a numeric TextString measured in EMUs into inches.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class EmuConverter extends BinaryPayload
{
	// 914400 EMUs make one inch
	public static double toInches(TextString text)
	{
		return text.doubleValue() / 914400.0;
	}
}
