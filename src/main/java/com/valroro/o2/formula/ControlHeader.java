/*
 * Holds one control header and moves it between a byte reader and a block writer, with read and
 * write handling the fields in the same order. read splits one packed flag byte into a 2-bit
 * variant and five booleans, and fills a fresh 9-byte data array. write packs the same bits back
 * and writes the fields in that order. The boolean results report whether the underlying BinaryIo
 * calls succeeded.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ControlHeader extends RefCounted {
	public int tag;
	public byte kind;
	public byte variant;
	public boolean wrapText;
	public boolean shrink;
	public boolean locked;
	public boolean merged;
	public boolean hasData;
	public byte[] data;
	public byte width;
	public int offset;
	public byte height;
	public byte count;
	public byte style;
	public byte trailer;

	/**
	 * The result is the flag from the 9-byte data read.
	 */
	public boolean read(ByteArrayReader reader) {

		tag = BinaryIo.readInt(reader);
		kind = BinaryIo.readByte(reader);
		// Example: bits 0x27 give variant 3, wrapText and merged true, and shrink, locked and
		// hasData false.
		byte bits = BinaryIo.readByte(reader);
		variant = (byte) (bits & 3);
		wrapText = (bits & 4) != 0;
		shrink = (bits & 8) != 0;
		locked = (bits & 0x10) != 0;
		merged = (bits & 0x20) != 0;
		hasData = (bits & 0x80) != 0;
		// Every read makes a new 9-byte array, replacing any earlier one.
		data = new byte[9];
		boolean flag = BinaryIo.readBytes(reader, data, 0, 9, true);
		width = BinaryIo.readByte(reader);
		offset = BinaryIo.readInt(reader);
		// reserved value, written back as 0
		BinaryIo.readInt(reader);
		height = BinaryIo.readByte(reader);
		count = BinaryIo.readByte(reader);
		style = BinaryIo.readByte(reader);
		trailer = BinaryIo.readByte(reader);
		return flag;
	}

	public ControlHeader() {

		tag = 0;
		kind = 0;
		variant = 0;
		wrapText = false;
		shrink = false;
		locked = false;
		merged = false;
		hasData = false;
		data = null;
		width = 0;
		offset = 0;
		height = 0;
		count = 0;
		style = 0;
		trailer = 0;
	}

	/**
	 * data is null after construction, so read or some other code must fill it before write. Each
	 * step runs only while flag is still true, because && stops at the first failed write, so once
	 * one write fails the later fields are skipped.
	 */
	public boolean write(DataBlockWriter writer) {

		boolean flag = BinaryIo.writeInt(writer, tag);
		if (flag && BinaryIo.writeByte(writer, kind))
			flag = true;
		else
			flag = false;
		// Each field goes back to the bit read takes it from. variant is masked to 2 bits, so a
		// larger value cannot spill into the wrapText bit.
		byte bits = (byte) ((variant & 3) | (wrapText ? 4 : 0) |
                (shrink ? 8 : 0) | (locked ? 16 : 0) | (merged ? 32 : 0)
                | (hasData ? 128 : 0));
		if (flag && BinaryIo.writeByte(writer, bits))
			flag = true;
		else
			flag = false;
		if (flag && BinaryIo.writeBytes(writer, data, 0, 9))
			flag = true;
		else
			flag = false;
		if (flag && BinaryIo.writeByte(writer, width))
			flag = true;
		else
			flag = false;
		if (flag && BinaryIo.writeInt(writer, offset))
			flag = true;
		else
			flag = false;
		if (flag && BinaryIo.writeInt(writer, 0))
			flag = true;
		else
			flag = false;
		if (flag && BinaryIo.writeByte(writer, height))
			flag = true;
		else
			flag = false;
		if (flag && BinaryIo.writeByte(writer, count))
			flag = true;
		else
			flag = false;
		if (flag && BinaryIo.writeByte(writer, style))
			flag = true;
		else
			flag = false;
		if (flag && BinaryIo.writeByte(writer, trailer))
			flag = true;
		else
			flag = false;
		return flag;
	}

	@Override
    public void onDealloc() {

		// Only the data array is dropped; the other fields are plain values.
		data = null;
	}
}
