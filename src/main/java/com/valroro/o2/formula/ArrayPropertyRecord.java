/*
 * Reads and writes an array property record, which is a 6-byte header of three little-endian
 * 16-bit values followed by a body of element bytes. The header values decide how long the body
 * is. readRecord and writeRecord both move the shared IntHolder position past what they consume or
 * produce, so records can be processed one after another from one buffer. byteSize and dataLength
 * use the same length rule as the read and write paths.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrays;

import com.valroro.collect.IntHolder;
import com.valroro.o2.xml.ByteArrays;

class ArrayPropertyRecord extends OfficeArtRecord {
	public char width = 0;
	public char height = 0;
	public char rowCount = 0;
	public byte[] data = null;

	public ArrayPropertyRecord() {
		this.width = 0;
		this.height = 0;
		this.rowCount = 0;
		this.data = null;
	}

	public boolean readRecord(byte[] s, IntHolder addr) {
		// The whole 6-byte header must fit before any byte is read. A negative position, or fewer
		// than six remaining bytes, returns false and leaves the position unchanged.
		if (addr.getValue() < 0 || s.length - addr.getValue() < 6) {
			return false;
		}
		byte b0 = s[addr.getValue()];
		byte b1 = s[addr.getValue() + 1];
		// The low byte comes first, so bytes 0x10 and 0x02 give width 0x0210 = 528. Masking each
		// byte with 0xff stops sign extension of negative bytes.
		this.width = (char)((b0 & 0xff) + ((b1 & 0xff) << 8));
		if (addr != null) {
			addr.setValue(addr.getValue() + 2);
		}
		b0 = s[addr.getValue()];
		b1 = s[addr.getValue() + 1];
		this.height = (char)((b0 & 0xff) + ((b1 & 0xff) << 8));
		if (addr != null) {
			addr.setValue(addr.getValue() + 2);
		}
		b0 = s[addr.getValue()];
		b1 = s[addr.getValue() + 1];
		this.rowCount = (char)((b0 & 0xff) + ((b1 & 0xff) << 8));
		if (addr != null) {
			addr.setValue(addr.getValue() + 2);
		}
		// An element size of 0xfff0 stands for 4-byte elements.
		int size = 0;
		// Body length example: rowCount 3 and width 5 give a 15-byte body, while the marker value
		// with width 5 gives 20 bytes.
		if (this.rowCount == 0xfff0) {
			size = this.width * 4;
		}
		else {
			size = this.rowCount * this.width;
		}
		if (size > 0) {
			// A body longer than the remaining input returns false, but by then the position has
			// already moved past the 6-byte header.
			if (size > s.length - addr.getValue()) {
				return false;
			}
			// When the computed size is 0, data keeps its previous value (null after construction)
			// and no body bytes are consumed.
			this.data = new byte[size];
			ByteArrays.copyRange(this.data, 0, s, addr.getValue(), size);
			if (addr != null) {
				addr.setValue(addr.getValue() + size);
			}
		}
		return true;
	}
	
	public int byteSize() {
		return 6 + this.dataLength();
	}

	/**
	 * Writes the header in the same order and byte layout that readRecord expects. The buffer must
	 * have at least byteSize() bytes from the position, and data must hold at least the computed
	 * body length.
	 */
	public boolean writeRecord(byte[] s, IntHolder addr) {
		s[addr.getValue()] = (byte)(this.width & 0xff);
		s[addr.getValue() + 1] = (byte)((this.width & 0xff00) >>> 8);
		if (addr != null) {
			addr.setValue(addr.getValue() + 2);
		}
		s[addr.getValue()] = (byte)(this.height & 0xff);
		s[addr.getValue() + 1] = (byte)((this.height & 0xff00) >>> 8);
		if (addr != null) {
			addr.setValue(addr.getValue() + 2);
		}
		s[addr.getValue()] = (byte)(this.rowCount & 0xff);
		s[addr.getValue() + 1] = (byte)((this.rowCount & 0xff00) >>> 8);
		if (addr != null) {
			addr.setValue(addr.getValue() + 2);
		}
		int size = 0;
		if (this.rowCount == 0xfff0) {
			size = this.width * 4;
		}
		else {
			size = this.rowCount * this.width;
		}
		if (size > 0) {
			// The arguments are in the opposite order from readRecord, so here the body is copied
			// from data into s.
			ByteArrays.copyRange(s, addr.getValue(), this.data, 0, size);
			if (addr != null) {
				addr.setValue(addr.getValue() + size);
			}
		}
		return true;
	}

	/**
	 * This must stay in step with the length rule in readRecord and writeRecord, because byteSize
	 * uses it to size the output.
	 */
	public int dataLength() {
		int size = 0;
		if (this.rowCount == 0xfff0) {
			size = this.width * 4;
		}
		else {
			size = this.rowCount * this.width;
		}
		return 0 + size;
	}

	@Override
	public void onDealloc() {
		this.data = null;
	}
}
