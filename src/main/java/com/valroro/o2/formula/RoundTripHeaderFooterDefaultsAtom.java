/*
 * Record with a one-byte body packing four visibility flags into bits 0 to 3. Reading splits the
 * byte into the four booleans and writing packs them back, always with bits 4 to 7 as zero.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RoundTripHeaderFooterDefaultsAtom extends RepeatNode {

	public boolean showDateTime = false;
	public boolean showHeader = false;
	public boolean showFooter = false;
	public boolean showSlideNumber = false;

	public RoundTripHeaderFooterDefaultsAtom() {
		super((byte) 0, (char) 0, (char) RecordType.RT_RoundTripHeaderFooterDefaults12Atom.getValue());

		showDateTime = false;
		showHeader = false;
		showFooter = false;
		showSlideNumber = false;

	}

	@Override
	public int getDepth() {
		return super.getDepth() + 1;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {

		byte info = BinaryIo.readByte(reader);

		// For example, 0x05 sets showDateTime and showFooter and clears the other two flags.
		showDateTime = (info & 1) != 0;
		showHeader = (info & 2) != 0;
		showFooter = (info & 4) != 0;
		showSlideNumber = (info & 8) != 0;

		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter outStream, IdCounter idCounter) {
		byte info = (byte) (0);

		// Upper bits from the read byte are not kept, so 0xF3 is written back as 0x03.
		info |= (showDateTime ? 1 : 0) | (showHeader ? 2 : 0) | (showFooter ? 4 : 0) | (showSlideNumber ? 8 : 0);

		return BinaryIo.writeByte(outStream, info);
	}

	@Override
	public void onDealloc() {
		;
	}

}
