/*
 * Wraps one TextRange, stored privately by the constructor.
 */
package com.valroro.layout;

public class RangeHolder {
	private TextRange range;

	public RangeHolder(TextRange range) {
		this.range = range;
	}
}
