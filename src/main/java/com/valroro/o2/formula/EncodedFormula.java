/*
 * Holds a formula as raw bytes plus a 16-bit code, and on demand parses the bytes into an
 * ElementChain. matchRange builds that chain once, lets it process a character range and marks the
 * object dirty. decode then re-encodes the chain into fresh bytes and a new code. writeTo,
 * getCode, size and copy call decode first, so they always see bytes that reflect changes made
 * through matchRange.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.CharHolder;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class EncodedFormula extends RefCounted {
	public ByteArrayData data = null;
	/**
	 * Set to the byte count by loadFrom, and replaced by the re-encoded code in decode.
	 */
	public char code = 0;
	public ElementChain decoder = null;
	/**
	 * True after matchRange ran the decoder, meaning data may be stale until decode runs.
	 */
	public boolean dirty = false;

	public EncodedFormula() {
		this.data = null;
		this.code = 0;
		this.decoder = null;
		this.dirty = false;
	}

	/**
	 * Drops any previous bytes and chain, reads a 2-byte size, then reads that many bytes with the
	 * code equal to the size. A size of 0 reads nothing and returns true.
	 */
	public boolean loadFrom(LittleEndianReader reader) {
		if (this.data != null) {
			this.data.release();
			this.data = null;
		}

		if (this.decoder != null) {
			this.decoder.release();
			this.decoder = null;
		}

		this.dirty = false;
		char _size = BinaryIo.readChar2(reader);
		if (_size > 0) {
			return loadWith(reader, _size, _size);
		}
		return true;
	}

	/**
	 * Writes only the bytes, without the 2-byte code that matchesFormat puts in front.
	 */
	public boolean writeTo(PaddingWriter writer) {
		decode();
		return BinaryIo.writeBytes(writer, this.data);
	}

	/**
	 * Parses the bytes only on the first call. Any call that reaches the decoder sets dirty. With
	 * no data, or when parsing yields null, it returns true.
	 */
	public boolean matchRange(CharRange range, char start, char end) {
		if (this.data != null) {
			if (this.decoder == null) {
				this.decoder = RecordParser.parse((byte[]) this.data.getBytes(), 0, this.code);
			}

			if (this.decoder != null) {
				boolean res = this.decoder.matchRange(range, start, end);
				this.dirty = true;
				return res;
			}
		}
		return true;
	}

	public char getCode() {
		decode();
		return this.code;
	}

	/**
	 * Writes the code as 2 bytes, then the bytes only when the code is non-zero.
	 */
	public boolean matchesFormat(PaddingWriter writer) {
		char code = getCode();
		boolean res = BinaryIo.writeChar2(writer, code);
		if (code > 0) {
			res = res && BinaryIo.writeBytes(writer, this.data);
		}

		return res;
	}

	public int size() {
		int _size = 0;
		if (this.data != null) {
			decode();
			_size = this.data.getLength();
		}
		return _size;
	}

	/**
	 * Adds 2 for the code prefix, so 10 data bytes give 12.
	 */
	public int totalSize() {
		return size() + 2;
	}

	// Re-encodes the decoded element chain into raw bytes after it was changed.
	public void decode() {
		if (this.dirty) {
			DataBlockWriter writer = new DataBlockWriter(100);
			CharHolder _code = new CharHolder((char) 0);
			// If re-encoding fails, the old bytes and code are kept, but dirty is still cleared.
			if (this.decoder.matchElements(writer, _code)) {
				if (this.data != null) {
					this.data.release();
					this.data = null;
				}
				this.data = writer.detachBlock();
				this.code = _code.getValue();
			}

			writer.release();
			this.dirty = false;
		}
	}

	/**
	 * The code and the byte length are taken separately. Returns false when the bytes cannot be
	 * read.
	 */
	public boolean loadWith(LittleEndianReader reader, char code, int length) {
		if (this.data != null) {
			this.data.release();
			this.data = null;
		}

		if (this.decoder != null) {
			this.decoder.release();
			this.decoder = null;
		}

		this.dirty = false;
		this.code = code;
		this.data = BinaryIo.readBytes(reader, length, false);
		return this.data != null;
	}

	/**
	 * Copies the current bytes and code but not the chain, so the copy parses again on its first
	 * matchRange.
	 */
	public EncodedFormula copy() {
		EncodedFormula res = new EncodedFormula();
		if (this.data != null) {
			decode();
			res.data = new ByteArrayData().copyBytes((byte[]) this.data.getBytes(), this.data.getLength());
		}

		res.code = this.code;
		return res;
	}

	@Override
	public void onDealloc() {
		if (this.data != null) {
			this.data.release();
			this.data = null;
		}

		if (this.decoder != null) {
			this.decoder.release();
			this.decoder = null;
		}
	}
}
