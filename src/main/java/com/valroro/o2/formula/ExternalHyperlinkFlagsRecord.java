/*
 * Record with a body of one int in which bits 0, 1 and 2 hold three flags; higher bits are dropped
 * on read and written as zero.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalHyperlinkFlagsRecord extends RepeatNode {
	public ExternalHyperlinkFlagsRecord() {
		super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_ExternalHyperlinkFlagsAtom.getValue());
		flag1 = false;
		flag2 = false;
		flag3 = false;
	}

	public boolean flag1 = false;
	public boolean flag2 = false;
	public boolean flag3 = false;

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		// Example: 5 (binary 101) sets flag1 and flag3 and clears flag2.
		int flagValue = BinaryIo.readUInt(reader);
		flag1 = ( flagValue & 1 ) != 0;
		flag2 = ( flagValue & 2 ) != 0;
		flag3 = ( flagValue & 4 ) != 0;

		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		// Uses the same masks as the read, so these three flags round-trip.
		int flags = 0;
		flags |= flag1 ? 1 : 0;
		flags |= flag2 ? 1 << 1 : 0;
		flags |= flag3 ? 1 << 2 : 0;

		return BinaryIo.putInt(writer, flags);
	}

	@Override
	public void onDealloc() {
		// Destructor
	}
}
