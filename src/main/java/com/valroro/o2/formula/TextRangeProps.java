/*
 * Stores a start and an end as two 32-bit integers, so it always takes 8 bytes. read returns true
 * whatever it reads, and write skips the second putInt if the first fails.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A start and an end, each stored as a 32-bit integer.
 */
class TextRangeProps extends RefCounted {
	public int start;
	public int end;

	public TextRangeProps () {
		this.start = 0;
		this.end = 0;
	}

	public int size() {
		return 8;
	}

	public boolean read(ByteArrayReader r, ParseContext rs) {
		boolean rval = true;
		this.start = BinaryIo.readInt(r);
		this.end = BinaryIo.readInt(r);
		return rval;
	}

	public boolean write(DataBlockWriter w, ParseContext rs) {
		boolean rval = true;
		rval = rval && BinaryIo.putInt(w, this.start);
		rval = rval && BinaryIo.putInt(w, this.end);
		return rval;
	}

	/**
	 * There are no ref-counted members, so there is nothing to release.
	 */
	@Override
	public void onDealloc() {
	}
}
