/*
 * Record with a four-byte body holding three flags at bits 0, 1 and 3; bit 2 and bits 4 and up are
 * neither kept nor written.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class EnvelopeFlagsRecord extends RepeatNode {
	public EnvelopeFlagsRecord() {
		super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_EnvelopeFlags9Atom.getValue());
		flag1 = false;
		flag2 = false;
		flag3 = false;
	}

	public boolean flag1 = false;
	public boolean flag2 = false;
	public boolean flag3 = false;

	@Override
	public int getDepth() {
		return super.getDepth() + 4;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		// Example: a value of 0xB (binary 1011) sets all three flags, while 0x4 sets none.
		int flagBits = BinaryIo.readUInt(reader);
		flag1 = ( flagBits & 1 ) != 0;
		flag2 = ( flagBits & 2 ) != 0;
		flag3 = ( flagBits & 8 ) != 0;

		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		int flagBits = 0;
		flagBits |= flag1 ? 1 : 0;
		flagBits |= flag2 ? 1 << 1 : 0;
		// Uses bit 3, not bit 2, to match the mask 8 in readRecordBody.
		flagBits |= flag3 ? 1 << 3: 0;

		return BinaryIo.putInt(writer, flagBits);
	}

	@Override
	public void onDealloc() {
	}
}
