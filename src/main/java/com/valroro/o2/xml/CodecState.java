/*
 * Keeps mutable codec state: a 64-byte buffer, small counters and offsets, and three owned
 * ref-counted helpers that are created in the constructor and released in onDealloc.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

class CodecState extends RefCounted
{
	public byte[] buffer = null;
	public char marker = 0;
	public byte kind = 0;
	public byte flag = 0;
	/**
	 * Unlike the other numeric fields, the three offsets start at -1.
	 */
	public int offsetA = -1;
	public int offsetB = -1;
	public int offsetC = -1;
	public Guid table = null;
	public int count = 0;
	public IndexRange queueA = null;
	public IndexRange queueB = null;
	public int indexA = 0;
	public int indexB = 0;
	public char tag = 0;

	public CodecState() {
		buffer = new byte[64];
		ByteArrays.fill(buffer, 0, 64);
		marker = 0;
		kind = 0;
		flag = 0;
		offsetA = -1;
		offsetB = -1;
		offsetC = -1;
		count = 0;
		indexA = 0;
		indexB = 0;
		tag = 0;
		table = new Guid();
		queueA = new IndexRange();
		queueB = new IndexRange();
	}

	@Override
	public void onDealloc()
	{
		buffer = null;
		// Each helper is released once and its field is nulled, so a repeated call skips it.
		if(table != null) {
			table.release();
			table = null;
		}
		if(queueA != null) {
			queueA.release();
			queueA = null;
		}
		if(queueB != null) {
			queueB.release();
			queueB = null;
		}
	}


}
