/*
 * Mutable span of start and length, ending at start + length, exclusive.
 */
package com.valroro.collect;

public class TextRange
{
	public int start;
	public int length;

	public TextRange(int start, int length)
	{
		this.start = start;
		this.length = length;
	}
}
