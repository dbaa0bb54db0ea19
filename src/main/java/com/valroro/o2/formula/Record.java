/*
 * Base record whose readFrom and writeTo just return false, so OffsetTable reads and writes fail
 * unless a subclass overrides them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class Record extends RefCounted {
	public Record() {
	}

	@Override
	public void onDealloc() {
	}

	public boolean readFrom(ByteArrayReader reader) {
		return false;
	}

	public boolean writeTo(DataBlockWriter writer) {
		return false;
	}
}
