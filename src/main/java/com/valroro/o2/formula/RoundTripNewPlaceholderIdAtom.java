/*
 * Record with a one-byte body holding a PlaceholderType. The byte is read unsigned and written
 * back from the enum's value.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.PlaceholderType;
import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RoundTripNewPlaceholderIdAtom extends RepeatNode

{

	public PlaceholderType placeholderType = PlaceholderType.PT_None;

	public RoundTripNewPlaceholderIdAtom() {
		super((byte) 0, (char) 0, (char) RecordType.RT_RoundTripNewPlaceholderId12Atom.getValue());

		placeholderType = PlaceholderType.PT_None;
	}

	@Override
	public int getDepth() {
		return super.getDepth() + 1;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {

		// The 0xFF mask keeps byte values from 128 to 255 positive before lookup.
		placeholderType = PlaceholderType.fromValue(0xFF & BinaryIo.readByte(reader));
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter outStream, IdCounter idCounter) {

		return BinaryIo.writeByte(outStream, (byte) placeholderType.getValue());

	}

	@Override
	public void onDealloc() {
		;
	}
}
