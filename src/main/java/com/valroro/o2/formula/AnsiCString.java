/*
 * Holds a one-byte-per-character string with a trailing zero byte, filled either from a TextString
 * by setString or from a record buffer by readFrom, and written back by writeTo without the
 * terminator.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class AnsiCString extends RefCounted {
	/**
	 * The array is one byte longer than charCount; that last byte is the zero terminator, which
	 * writeTo leaves out.
	 */
	public byte[] bytes;
	public int charCount;

	public AnsiCString() {
		this.bytes = null;
		this.charCount = 0;
	}

	public int getByteLength() {
		return this.charCount * 1;
	}

	public void setString(TextString str) {
		int i = 0;
		this.charCount = BinaryIo.lengthOf2(str);
		if (this.charCount > 0) {
			// One byte per character plus a zero terminator.
			this.bytes = new byte[(this.charCount + 1) * 1];
			while (i < this.charCount) {
				char ch;
				ch = BinaryIo.charAt(str, i);
				// The cast keeps only the low eight bits, so a char above 255 loses its high byte.
				this.bytes[i] = (byte) ch;
				i = i + 1;
			}
			this.bytes[this.charCount] = (byte) 0;
		}
		return;
	}

	public boolean readFrom(ByteArrayReader buffer, char charCount) {
		int bytesToRead;

		this.charCount = charCount;
		bytesToRead = this.charCount * 1;
		this.bytes = new byte[bytesToRead + 1];
		boolean result = BinaryIo.readBytes(buffer, this.bytes, 0, bytesToRead, true);
		this.bytes[(int) this.charCount] = (byte) 0;
		return result;
	}

	public boolean writeTo(DataBlockWriter target) {
		int bytesToWrite;

		bytesToWrite = this.charCount * 1;
		return BinaryIo.writeBytes(target, this.bytes, 0, bytesToWrite);
	}

	@Override
	public void onDealloc() {
		this.bytes = null;
	}
}
