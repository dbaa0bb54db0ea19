/*
 * Holds a media index and three boolean flags, stored as an integer, a char-sized flag word and a
 * skipped 2-byte field. Reading unpacks the low three bits of the flag word into the booleans.
 * Writing packs them back the same way and emits a zero char for the skipped field.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalMediaAtom extends RepeatNode
{
	public int mediaIndex = 0;
	public boolean firstFlag = false;
	public boolean secondFlag = false;
	public boolean thirdFlag = false;

	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter context)
	{
		mediaIndex = BinaryIo.readInt(in);
		char flags = BinaryIo.readChar(in);
		// Only bits 0x01, 0x02 and 0x04 are kept. For example, a stored word of 0x000B gives first
		// and second true and third false, and is written back as 0x0003.
		firstFlag = ((flags & 0x01) != 0) ? true : false;
		secondFlag = ((flags & 0x02) != 0) ? true : false;
		thirdFlag = ((flags & 0x04) != 0) ? true : false;
		// Skips the reserved field after the flags; writeRecordBody emits zero there, so whatever
		// it held is not preserved.
		in.advance(2);
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter context)
	{
		boolean status = true;

		// Each later write runs only while status is still true, because && short-circuits, so the
		// first failed write stops further output.
		status = (BinaryIo.putInt(out, mediaIndex)) ? true : false;

		char flags = (char) ((firstFlag ? 0x01 : 0) | (secondFlag ? 0x02 : 0) | (thirdFlag ? 0x04 : 0));
		status = (status && (BinaryIo.writeChar2(out, flags))) ? true : false;

		status = (status && (BinaryIo.writeChar2(out, (char) 0))) ? true : false;
		return status;
	}

	public ExternalMediaAtom()
	{
		super((byte) 0, (char) 0, (char) RecordType.RT_ExternalMediaAtom.getValue());
		mediaIndex = 0;
		firstFlag = false;
		secondFlag = false;
		thirdFlag = false;
	}

	@Override
	public void onDealloc()
	{
	}

}
