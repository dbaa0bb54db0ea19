/*
 * Keeps a record body as raw bytes whose count comes from the header length. The body is read in
 * chunks of at most 64 KiB, and the buffer grows by doubling but never beyond the declared length.
 * The write path emits exactly length bytes, and getDepth adds the same count.
 */
package com.valroro.o2.formula;

import java.util.Arrays;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RoundTripColorMappingAtom extends RepeatNode {
	public byte[] data = null;
	public int length = 0;

	public RoundTripColorMappingAtom() {
		super((byte) 0, (char) 0, (char) RecordType.RT_RoundTripColorMapping12Atom.getValue());

		data = null;
		length = 0;
	}

	@Override
	public int getDepth() {
		return super.getDepth() + length;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		boolean acceptance;

		// the whole record body is kept as raw bytes
		length = head.length;
		// A negative header length is refused and the record is left empty.
		if (length < 0) {
			length = 0;
			data = null;
			return false;
		}

		// the buffer grows with the bytes actually read, not with the declared length alone
		data = new byte[Math.min(length, READ_CHUNK)];
		int read = 0;
		acceptance = true;
		// For length 200000, the buffer starts at 65536 and then grows to 131072. For the third
		// chunk it would double to 262144, but it is capped at 200000. A length of 0 gives an
		// empty array and returns true.
		while (acceptance && (read < length)) {
			int chunk = Math.min(length - read, READ_CHUNK);
			if (data.length < (read + chunk)) {
				data = Arrays.copyOf(data, Math.min(length, Math.max(read + chunk, data.length * 2)));
			}
			// The loop stops after the first failed chunk.
			acceptance = BinaryIo.readBytes(reader, data, read, chunk, true);
			read += chunk;
		}

		return acceptance;
	}

	private static final int READ_CHUNK = 0x10000;

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		return BinaryIo.writeBlock(writer, data, 0, length);
	}

	@Override
	public void onDealloc() {
		data = null;
	}
}
