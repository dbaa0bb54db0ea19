/*
 * Holds one fixed 16-byte block that is read from and written to a binary stream as a single unit.
 * The block is zero-filled on construction and dropped on deallocation.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DataBlockWriter;

class ByteBlockRecord extends OfficeArtRecord {

	public byte[] bytes;

	public ByteBlockRecord() {

		bytes = new byte[16];
		ByteArrays.fill(bytes, 0, 16);

	}

	public static int recordSize() {
		return 16;
	}

	@Override
	public boolean readRecord(ByteArrayReader reader) {

		return BinaryIo.readBytes(reader, bytes, 0, 16, true);
	}

	@Override
	public boolean writeRecord(DataBlockWriter appender) {
		return BinaryIo.writeBytes(appender, bytes, 0, 16);
	}

	@Override
	public void onDealloc() {
		// The array is gone after this, so the record must not be read or written again.
		bytes = null;
	}

}
