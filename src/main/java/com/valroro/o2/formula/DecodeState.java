/*
 * Holds plain decoding parameters together with an index table, a data buffer and an extra buffer,
 * the first two paired with a size field; every field starts at zero, false or null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class DecodeState extends RefCounted
{
	public char width;
	public char height;
	public boolean compressed;
	public char depth;
	public char stride;
	public char offset;
	public char limit;
	public char maxLength;
	public char count;
	public int[] indexTable;
	public int tableSize;
	public byte[] dataBytes;
	public int dataSize;
	public byte[] extraBytes;

	public DecodeState()
	{
		width = 0;
		height = 0;
		compressed = false;
		depth = 0;
		stride = 0;
		offset = 0;
		limit = 0;
		maxLength = 0;
		count = 0;
		indexTable = null;
		tableSize = 0;
		dataBytes = null;
		dataSize = 0;
		extraBytes = null;
	}

	@Override
	public void onDealloc()
	{
		// Only the arrays are dropped; the scalar fields keep their values.
		indexTable = null;
		dataBytes = null;
		extraBytes = null;
	}
}
