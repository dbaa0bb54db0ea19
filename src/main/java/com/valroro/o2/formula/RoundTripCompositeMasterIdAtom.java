/*
 * Record carrying one int masterId. The body is read with BinaryIo.cursorLength and written back
 * with BinaryIo.writeDate.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RoundTripCompositeMasterIdAtom extends RepeatNode {
	public int masterId = 0;

	public RoundTripCompositeMasterIdAtom() {
		super((byte) 0, (char) 0, (char) RecordType.RT_RoundTripCompositeMasterId12Atom.getValue());

		masterId = 0;
	}

	@Override
	public int getDepth() {
		// The 4 counts the int body added to the base size.
		return super.getDepth() + 4;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		/* MasterId */
		masterId = BinaryIo.cursorLength(reader);
		// Reading never reports failure.
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		return BinaryIo.writeDate(writer, masterId);
	}

	@Override
	public void onDealloc() {
		;
	}
}
