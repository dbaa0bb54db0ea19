/*
 * Reads and writes the PresentationAdvisorFlags9Atom record body as one integer whose low eleven
 * bits are flag1 to flag11, with bit 0 as flag1 and bit 10 as flag11. The constructor passes the
 * record type to RepeatNode and clears every flag. readRecordBody unpacks the integer and
 * writeRecordBody packs it back.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Every flag is also false by its field initializer, so the constructor's resets leave the same
 * state.
 */
class PresentationAdvisorFlags extends RepeatNode {
	public PresentationAdvisorFlags() {
		super((byte) 0, (char) 0,
				(char) TextEnums.RecordType.RT_PresentationAdvisorFlags9Atom
						.getValue());

		flag1 = false;
		flag2 = false;
		flag3 = false;
		flag4 = false;
		flag5 = false;
		flag6 = false;
		flag7 = false;
		flag8 = false;
		flag9 = false;
		flag10 = false;
		flag11 = false;
	}

	@Override
	public void onDealloc() {
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		// Bits above 0x400 are ignored, so a read value of 0x801 sets only flag1 and is written
		// back as 0x1.
		int flags = BinaryIo.cursorLength(reader);

		flag1 = ((flags & 0x1) != 0);
		flag2 = ((flags & 0x2) != 0);
		flag3 = ((flags & 0x4) != 0);
		flag4 = ((flags & 0x8) != 0);
		flag5 = ((flags & 0x10) != 0);
		flag6 = ((flags & 0x20) != 0);
		flag7 = ((flags & 0x40) != 0);
		flag8 = ((flags & 0x80) != 0);
		flag9 = ((flags & 0x100) != 0);
		flag10 = ((flags & 0x200) != 0);
		flag11 = ((flags & 0x400) != 0);

		// Returns true for any integer value read.
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		// Rebuilds the same bit layout as readRecordBody, so a read and write round trip keeps bits 0
		// to 10, e.g. flag1 and flag3 give 0x5.
		int flags = (flag1 ? 0x1 : 0) | (flag2 ? 0x2 : 0) | (flag3 ? 0x4 : 0)
				| (flag4 ? 0x8 : 0) | (flag5 ? 0x10 : 0) | (flag6 ? 0x20 : 0)
				| (flag7 ? 0x40 : 0) | (flag8 ? 0x80 : 0) | (flag9 ? 0x100 : 0)
				| (flag10 ? 0x200 : 0) | (flag11 ? 0x400 : 0);

		return BinaryIo.putInt(writer, flags);
	}

	public boolean flag1 = false;
	public boolean flag2 = false;
	public boolean flag3 = false;
	public boolean flag4 = false;
	public boolean flag5 = false;
	public boolean flag6 = false;
	public boolean flag7 = false;
	public boolean flag8 = false;
	public boolean flag9 = false;
	public boolean flag10 = false;
	public boolean flag11 = false;
}
