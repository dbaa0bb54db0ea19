/*
 * A record whose body is one 32-bit int with two flags in its low bits: 0x1 is flagBit0 and 0x2 is
 * flagBit1. Other bits are dropped on read and written as zero, and reading always returns true.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideFlagsAtom extends RepeatNode {

	public boolean flagBit0;
	public boolean flagBit1;

	public SlideFlagsAtom() {
		super((byte)0, (char)0, (char)RecordType.RT_SlideFlags10Atom.getValue());
		flagBit0 = false;
		flagBit1 = false;
	}

	@Override
	public void onDealloc() {
	}

	@Override
	public boolean readRecordBody(ByteArrayReader source, IdCounter ids) {
		int flags = BinaryIo.readInt(source);
		flagBit0 = (flags & 1) != 0;
		flagBit1 = (flags & 2) != 0;
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter target, IdCounter ids) {
		boolean success = true;

		// For example, with both flags set the int written is 0x3.
		int flags = (((flagBit0 ? 1 : 0) |
				(flagBit1 ? 2 : 0)));
		success = success && BinaryIo.putInt(target, flags);
		return success;
	}

}
