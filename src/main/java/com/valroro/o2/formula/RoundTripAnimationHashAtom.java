/*
 * Record carrying one int hashValue. The body is read with BinaryIo.cursorLength and written back
 * with BinaryIo.writeDate.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RoundTripAnimationHashAtom extends RepeatNode {
	public int hashValue = 0;

	public RoundTripAnimationHashAtom() {
		super((byte) 0, (char) 0, (char) RecordType.RT_RoundTripAnimationHashAtom12Atom.getValue());

		hashValue = 0;
	}

	@Override
	public int getDepth() {
		// The 4 counts the int body added to the base size.
		return super.getDepth() + 4;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		// Reading always reports success; BinaryIo.cursorLength's result is taken as is.
		hashValue = BinaryIo.cursorLength(reader);
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		return BinaryIo.writeDate(writer, hashValue);
	}

	@Override
	public void onDealloc() {
		;
	}
}
