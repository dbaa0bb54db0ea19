/*
 * Reads little-endian primitives from a positioned byte source. Integer reads combine single
 * readByte calls, lowest byte first. Float and double reads go through readFully, which pulls data
 * chunk by chunk with nextChunk and readBytes. The advance, alignTo and alignBack methods move the
 * cursor through position and seek, and return the new position.
 */
package com.valroro.o2.xml;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.RefCounted;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LittleEndianReader extends RefCounted
{
	public byte readByte() { return 0; }

	public int advance(int count) {
		int position = position();
		if(count > 0) {
			position += count;
			seek(position);
		}
		return position;
	}

	/**
	 * Pads forward to the next multiple of alignment, counted from offset: for example, offset 0,
	 * position 10 and alignment 4 give a delta of 2 and a seek to 12, while an already aligned
	 * position is not moved.
	 */
	public int alignTo(int offset, char alignment) {
		char delta;
		int position = position();
		delta = (char)((position - offset) % alignment);
		if(delta > 0) {
			position += (alignment - delta);
			seek(position);
		}
		return position;
	}

	public int readBytes(byte[] buffer, int offset, int length) { return -1; }
	public boolean seek(long pos) { return false; }
	public boolean nextChunk(BooleanHolder eof) { return false; }

	/**
	 * Loops until length bytes have arrived, and each pass needs nextChunk to succeed before
	 * readBytes. A read of zero or fewer bytes ends with false, and a failed nextChunk throws only
	 * when panic is set and eof was not reported; otherwise it returns false.
	 */
	public boolean readFully(byte[] buffer, int offset, int length, boolean panic) {
		boolean ok = true;
		while((length > 0) && ok) {
			BooleanHolder eof = new BooleanHolder(false);
			if(nextChunk(eof)) {
				int len = readBytes(buffer, offset, length);
				if(len > 0) {
					offset += len;
					length -= len;
				} else
					ok = false;
			} else if(!eof.getValue() && panic)
				throw new RuntimeException("Read Error");
			else
				ok = false;
		}
		return ok;
	}

	public int length() { return 0; }

	public int alignBack(int count) {
		int position = position();
		if(count > 0) {
			position -= MathUtil.clampNonNegative(count, position);
			seek(position);
		}
		return position;
	}

	public int position() { return 0; }
	public short readShort() {
		short hi = (short)((readByte() & 0xFF));
		short lo = (short)((readByte() & 0xFF));
		// The first byte read becomes the low 8 bits, so bytes 0x34 then 0x12 give 0x1234.
		return (short)((lo << 8) | hi);
	}

	public char readChar() {
		char hi = (char)((readByte() & 0xFF));
		char lo = (char)((readByte() & 0xFF));
		return (char)((lo << 8) | hi);
	}

	public int readInt() {
		int b[] = new int[4];
		b[0] = (readByte() & 0xFF);
		b[1] = (readByte() & 0xFF);
		b[2] = (readByte() & 0xFF);
		b[3] = (readByte() & 0xFF);
		return b[0] | (b[1] << 8) | (b[2] << 16) | (b[3] << 24);
	}

	public int readUInt() {
		int b[] = new int[4];
		b[0] = (readByte() & 0xFF);
		b[1] = (readByte() & 0xFF);
		b[2] = (readByte() & 0xFF);
		b[3] = (readByte() & 0xFF);
		return b[0] | (b[1] << 8) | (b[2] << 16) | (b[3] << 24);
	}

	public long readLong() {
		long b[] = new long[8];
		b[0] = (readByte() & 0xFF);
		b[1] = (readByte() & 0xFF);
		b[2] = (readByte() & 0xFF);
		b[3] = (readByte() & 0xFF);
		b[4] = (readByte() & 0xFF);
		b[5] = (readByte() & 0xFF);
		b[6] = (readByte() & 0xFF);
		b[7] = (readByte() & 0xFF);
		return b[0] | (b[1] << 8) | (b[2] << 16) | (b[3] << 24) | (b[4] << 32) | (b[5] << 40) | (b[6] << 48) | (b[7] << 56);
	}

	public float readFloat() {
		byte buffer[] = new byte[4];
		readFully(buffer, 0, 4, true);
		// ByteBuffer decodes the four bytes as a little-endian IEEE 754 float.
		return ByteBuffer.wrap(buffer, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
	}

	public double readDouble() {
		byte buffer[] = new byte[8];
		readFully(buffer, 0, 8, true);
		return ByteBuffer.wrap(buffer, 0, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
	}
}
