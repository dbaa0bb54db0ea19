package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * One entry of a ByteArrayRecordFactory: size raw bytes, read and written as they stand.
 */
class ByteArrayRecord extends Record {

	public byte[] data = null;
	public int size = 0;

	public ByteArrayRecord() {
		this.data = null;
		this.size = 0;
	}

	@Override
	public boolean readFrom(ByteArrayReader reader) {
		this.data = new byte[this.size];
		return BinaryIo.readBytes(reader, this.data, 0, this.size, true);
	}

	@Override
	public boolean writeTo(DataBlockWriter writer) {
		return BinaryIo.writeByteSpan(writer, this.data, 0, this.size);
	}

	@Override
	public void onDealloc() {
		this.data = null;
	}
}
