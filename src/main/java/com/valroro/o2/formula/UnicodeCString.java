/*
 * Holds a UTF-16 little-endian string with a two-byte zero terminator, filled by setString or
 * readFrom and written by writeTo without the terminator; getByteLength gives the written size.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class UnicodeCString extends RefCounted {
	public byte[] bytes;
	public int charCount;

	public UnicodeCString() {
		this.bytes = null;
		this.charCount = 0;
	}

	public int getByteLength() {
		return this.charCount * 2;
	}

	public void setString(TextString str) {
		int i = 0;
		this.charCount = BinaryIo.lengthOf2(str);
		// For an empty string only charCount changes, and bytes keeps whatever array it held
		// before.
		if (this.charCount > 0) {
			// Little-endian UTF-16 with a two-byte zero terminator.
			this.bytes = new byte[(this.charCount + 1) * 2];
			while (i < this.charCount) {
				char ch;

				ch = BinaryIo.charAt(str, i);
				// For the char 0x4E2D the low byte 0x2D goes first, then 0x4E.
				this.bytes[i * 2] = (byte) (ch & 0xFF);
				this.bytes[(i * 2) + 1] = (byte) ((ch & 0xFF00) >>> 8);
				i = i + 1;
			}
			this.bytes[this.charCount * 2] = (byte) 0;
			this.bytes[(this.charCount * 2) + 1] = (byte) 0;
		}
		return;
	}

	public boolean readFrom(ByteArrayReader buffer, char charCount) {
		boolean result;
		int bytesToRead;

		this.charCount = charCount;
		bytesToRead = this.charCount * 2;
		// For charCount 3, six bytes come from the buffer into an eight-byte array, and the last
		// two are zeroed here.
		this.bytes = new byte[bytesToRead + 2];
		result = BinaryIo.readBytes(buffer, this.bytes, 0, bytesToRead, true);
		this.bytes[(int) (this.charCount * 2)] = (byte) 0;
		this.bytes[(int) (this.charCount * 2) + 1] = (byte) 0;
		return result;
	}

	public boolean writeTo(DataBlockWriter target) {
		int bytesToWrite;
		boolean result;


		bytesToWrite = this.charCount * 2;
		result = BinaryIo.writeBytes(target, this.bytes, 0, bytesToWrite);
		return result;
	}

	@Override
	public void onDealloc() {
		this.bytes = null;
	}
}
