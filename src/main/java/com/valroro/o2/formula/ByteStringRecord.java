/*
 * Holds a record body as raw bytes. readRecordBody takes the byte count from the record header and
 * fills data with it, writeRecordBody writes the same count back, and the two getters decode those
 * bytes as Unicode or ASCII text. Every method uses length, not data.length, as the byte count.
 */
package com.valroro.o2.formula;

import java.util.Arrays;

import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ByteStringRecord extends RepeatNode {
	public ByteStringRecord(byte stringByte, char op, char lp) {
		super(stringByte, op, lp);
		data = null;
		length = 0;
	}

	@Override
	public int getDepth() {
		return super.getDepth() + length;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter ctx) {
		boolean result = true;
		length = head.length;
		if (length > 0) {
			result = readData(reader);
		}
		return result;
	}

	private boolean readData(ByteArrayReader reader) {
		int filled = 0;
		// The buffer starts at no more than 64 KiB and doubles toward length, so a large header
		// length is not allocated in full before its bytes arrive. For length 200000 the buffer
		// grows 65536, 131072, 200000. The long arithmetic keeps the doubling from overflowing
		// int.
		data = new byte[Math.min(length, READ_CHUNK)];
		while (filled < length) {
			if (filled == data.length) {
				data = Arrays.copyOf(data, (int) Math.min((long) length, 2L * data.length));
			}
			int count = data.length - filled;
			if (!BinaryIo.readBytes(reader, data, filled, count, true)) {
				// On a short read, the buffer and length shrink to the bytes actually filled.
				data = Arrays.copyOf(data, filled);
				length = filled;
				return false;
			}
			filled += count;
		}
		return true;
	}

	private static final int READ_CHUNK = 65536;

	@Override
	public boolean writeRecordBody(DataBlockWriter w, IdCounter childID) {
		boolean result = true;
		if (length > 0) {
			boolean ok = result && BinaryIo.writeFully(w, data, 0, length);
			result = ok;
		}
		return result;
	}

	public TextString getUnicodeString() {
		return BinaryIo.decodeBytes(data, 0, length, StringEncoding.NSUnicodeStringEncoding);
	}

	public TextString getAsciiString() {
		return BinaryIo.decodeBytes(data, 0, length, StringEncoding.NSASCIIStringEncoding);
	}

	@Override
	public void onDealloc() {
		data = null;
	}

	public byte[] data = null;
	public int length = 0;
}
