/*
 * Reads little-endian input from a window of a byte array that begins at offset and spans length
 * bytes, with position counted from the start of that window. readByte and readBytes advance
 * position, seek sets it directly, and nextChunk reports whether any bytes remain, treating the
 * whole window as one chunk.
 */
package com.valroro.o2.xml;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.MathUtil;

public class ByteArrayReader extends LittleEndianReader {
	public byte[] data = null;
	public int length = 0;
	public int offset = 0;
	public int position = 0;
	public boolean ownsData = false;

	public ByteArrayReader(byte[] data, int length) {
		this.data = data;
		this.offset = 0;
		this.length = length;
		this.position = 0;		
		this.ownsData=false;
	}
	public ByteArrayReader(byte[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
		this.position = 0;		
		this.ownsData=false;
	}

	public ByteArrayReader(byte[] data, int offset, int length, boolean ownsData) {
		this.data = data;
		this.offset = offset;
		this.length = length;
		this.position = 0;
		this.ownsData=ownsData;
	}

	@Override
	public byte readByte() {
		if (this.position >= this.length)
			throw new RuntimeException("Read Error");

		// Position is relative to offset, so with offset 10 and position 3 this reads data[13].
		byte value = this.data[this.offset + this.position];
		this.position += 1;
		return value;
	}

	@Override
	public int readBytes(byte[] out, int pos, int count) {
		// The copied count comes from MathUtil.clampNonNegative applied to the bytes left and the
		// requested count, and position advances by exactly that count.
		int def = MathUtil.clampNonNegative(this.length - this.position, count);
		ByteArrays.copy(out, pos, this.data, this.offset + this.position, def);
		this.position += def;
		return def;
	}

	@Override
	public boolean seek(long lPos) {
		this.position = (int) lPos;
		return true;
	}

	@Override
	public boolean nextChunk(BooleanHolder cont) {
		if (cont != null)
			cont.setValue(false);

		return this.position < this.length;
	}

	@Override
	public int length() {
		return this.length;
	}

	@Override
	public int position() {
		return this.position;
	}
	@Override 
	public void onDealloc() {
		if(this.ownsData)
			this.data=null;
	}
}
