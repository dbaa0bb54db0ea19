/*
 * Holds a byte payload: readData fills a new array of the given size from a reader, writeData
 * passes the stored bytes to a writer, and onDealloc drops the array.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ByteBlob extends RefCounted {
	public byte[] data;
	public int length;

	public ByteBlob() {
		this.data = null;
		this.length = 0;
	}

	@Override
	public void onDealloc() {
		this.data = null;
	}

	/**
	 * Negative size fails before any field changes.
	 */
	public boolean readData(ByteArrayReader reader, int size) {
		if (size < 0) {
			return false;
		}

		this.length = size;
		this.data = new byte[size];

		if (!BinaryIo.readBytes(reader, this.data, 0, size, true)) {
			return false;
		}

		return true;
	}

	public boolean writeData(DataBlockWriter writer) {
		boolean ok = true;

		// With no data nothing is written and the result is true.
		if (this.data != null) {
			ok = BinaryIo.readFully(writer, this.data, 0, this.length);
		}

		return ok;
	}
}
