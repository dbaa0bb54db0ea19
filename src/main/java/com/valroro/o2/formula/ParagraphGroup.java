/*
 * Holds a flag byte followed by item data, reading both back as one sized block and writing them
 * only when items exist.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ParagraphGroup extends RefCounted {
	public byte flagByte = 0;
	public BinaryDataRecord3 items = null;

	public ParagraphGroup() {
		super();
		this.flagByte = 0;
		this.items = new BinaryDataRecord3();
	}

	public boolean readItems(ByteArrayReader in, int size) {
		this.flagByte = BinaryIo.readByte(in);
		// The given size counts the flag byte, so the item data gets size minus one bytes.
		return this.items.readData(in, size - 1);
	}

	public boolean matchesItems(DataBlockWriter out) {
		// With no items nothing is written, not even the flag byte, and the result is true.
		return this.items.size <= 0
		    || BinaryIo.writeByte(out, this.flagByte) && this.items.writeData(out);
	}

	@Override
	public void onDealloc() {
		if (null != this.items) {
			this.items.release();
			this.items = null;
		}
	}
}
