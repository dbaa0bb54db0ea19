/*
 * Reads and writes a record body made of a version byte, one reserved zero byte and a nested
 * OfficeArtRecordHolder, and releases that holder when deallocated.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class BlipEntityAtom extends RepeatNode {
	public byte version = 0;
	public OfficeArtRecordHolder child = null;

	public BlipEntityAtom() {
		super((byte) 0, '\0', (char) TextEnums.RecordType.RT_BlipEntity9Atom.getValue());
		this.version = 0;
		this.child = new OfficeArtRecordHolder();
	}

	@Override
	public int getDepth() {
		// Adds one byte each for the version and the reserved byte, plus the child's total size.
		return super.getDepth() + 1 + 1 + this.child.getTotalSize();
	}

	@Override
	public boolean writeRecordBody(final DataBlockWriter out,
	    final IdCounter counter) {
		return BinaryIo.writeByte(out, this.version) && BinaryIo.writeByte(out, (byte) 0) && this.child.writeRecord(out);
	}

	@Override
	public boolean readRecordBody(final ByteArrayReader in, final IdCounter counter) {
		this.version = BinaryIo.readByte(in);
		// Skips the reserved byte that writeRecordBody always writes as zero.
		in.advance(1);
		return this.child.readRecord(in);
	}

	@Override
	public void onDealloc() {
		if (null != this.child) {
			this.child.release();
			this.child = null;
		}
	}
}
