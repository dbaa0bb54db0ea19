/*
 * Stores a color-follow mode and three single-byte flags. The mode is an integer converted to and
 * from the ColorFollowMode enum, and the flags are followed by one padding byte. Reading skips the
 * padding, and writing emits a zero byte for it, so both directions keep the same field order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.ColorFollowMode;
import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalOleEmbedAtom extends RepeatNode
{
	public TextEnums.ColorFollowMode colorFollow = com.valroro.o2.formula.TextEnums.ColorFollowMode.ExColor_FollowNone;
	public byte flagOne = 0;
	public byte flagTwo = 0;
	public byte flagThree = 0;

	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter context)
	{
		// fromValue maps the stored integer to the enum, and getValue converts it back on write.
		colorFollow = com.valroro.o2.formula.TextEnums.ColorFollowMode.fromValue(BinaryIo.readIntValue(in));
		flagOne = BinaryIo.readByte(in);
		flagTwo = BinaryIo.readByte(in);
		flagThree = BinaryIo.readByte(in);
		// Skips the fourth byte, which writeRecordBody always writes as zero.
		in.advance(1);
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter context)
	{
		boolean status = true;

		// Each later write runs only while status is true, so output stops at the first failed
		// write.
		status = (BinaryIo.writeInt(out, colorFollow.getValue())) ? true : false;

		status = (status && (BinaryIo.writeByte(out, flagOne))) ? true : false;

		status = (status && (BinaryIo.writeByte(out, flagTwo))) ? true : false;

		status = (status && (BinaryIo.writeByte(out, flagThree))) ? true : false;

		status = (status && (BinaryIo.writeByte(out, (byte) 0))) ? true : false;
		return status;
	}

	public ExternalOleEmbedAtom()
	{
		super((byte) 0, (char) 0, (char) RecordType.RT_ExternalOleEmbedAtom.getValue());
		colorFollow = com.valroro.o2.formula.TextEnums.ColorFollowMode.ExColor_FollowNone;
		flagOne = 0;
		flagTwo = 0;
		flagThree = 0;
	}

	@Override
	public void onDealloc()
	{
	}

}
