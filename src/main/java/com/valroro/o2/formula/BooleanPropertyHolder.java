/*
 * Wraps a RecordArrayHolder after a one-byte marker: readRecords skips the marker and reads the
 * records, matchesOutput writes a 1 and then the records, and peekFlag tests whether the marker is
 * 1.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class BooleanPropertyHolder extends RefCounted {
	public BooleanPropertyHolder() {
		state = new RecordArrayHolder();
	}

	@Override
	public void onDealloc() {
		if (state != null) {
			state.release();
			state = null;
		}
	}

	public boolean peekFlag(ByteArrayReader reader) {
		int pos = reader.position();

		boolean flag = (BinaryIo.readByte(reader) == (byte) 1);

		// Seeking back leaves the reader on the marker, so readRecords can still consume it.
		reader.seek(pos);

		return flag;
	}

	public boolean matchesOutput(DataBlockWriter writer) {
		return BinaryIo.writeByte(writer, (byte) 1) && state.matches(writer);
	}

	public boolean readRecords(ByteArrayReader reader) {
		BinaryIo.readByte(reader);
		return state.readInto(reader);
	}

	public RecordArrayHolder state = null;
}
