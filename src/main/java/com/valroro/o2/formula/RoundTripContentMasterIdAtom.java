/*
 * Record whose 8-byte body is an int contentMasterId, a char of flags, and two reserved bytes. The
 * reserved bytes are skipped on read and always written as zero, so their original content is not
 * kept.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RoundTripContentMasterIdAtom extends RepeatNode {
	public int contentMasterId = 0;
	public char flags = 0;

	public RoundTripContentMasterIdAtom() {
		super((byte) 0, (char) 0, (char) RecordType.RT_RoundTripContentMasterId12Atom.getValue());

		contentMasterId = 0;
		flags = 0x0000;

	}

	@Override
	public int getDepth() {
		// The body adds 4 for the id, 2 for the flags and 2 for the reserved word.
		return super.getDepth() + 4 + 2 + 2;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		/* contentMasterId */
		contentMasterId = BinaryIo.cursorLength(reader);

		flags = BinaryIo.cursorChar(reader);

		// skip the reserved word
		reader.advance(2);

		// Reading always reports success.
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		return BinaryIo.writeDate(writer, contentMasterId) && BinaryIo.writeChar2(writer, flags)
				&& BinaryIo.writeChar2(writer, (char) 0x0000); // reserved word
	}

	@Override
	public void onDealloc() {
		;
	}
}
