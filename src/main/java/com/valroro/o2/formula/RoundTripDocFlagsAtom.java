/*
 * Record with a one-byte body of which only bit 0 is kept, as flag.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RoundTripDocFlagsAtom extends RepeatNode {

	public boolean flag = false;

	public RoundTripDocFlagsAtom() {
		super((byte) 0, (char) 0, (char) RecordType.RT_RoundTripDocFlags12Atom.getValue());
		flag = false;

	}

	@Override
	public int getDepth() {
		return super.getDepth() + 1;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		byte info = BinaryIo.readByte(reader);
		// The other seven bits are dropped, so a read of 0x03 writes back 0x01.
		flag = (info & 1) != 0;
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter outStream, IdCounter idCounter) {
		byte info = (flag ? (byte) 1 : (byte) 0);
		// The byte written is 1 or 0 and nothing else.
		return BinaryIo.writeByte(outStream, info);
	}

	@Override
	public void onDealloc() {
		;
	}

}
