/*
 * Holds a link id and an update mode, stored as an integer id, an integer mapped to OleUpdateMode,
 * and a further 4-byte field. The last field is skipped on read and written as zero.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.PptOptions.OleUpdateMode;
import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalOleLinkAtom extends RepeatNode
{
	public int linkId = 0;
	public OleUpdateMode updateMode = OleUpdateMode.OU_Always;

	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter context)
	{
		linkId = BinaryIo.readInt(in);
		updateMode = OleUpdateMode.fromValue(BinaryIo.readIntValue(in));
		// Skips the trailing reserved integer, so any value it held is lost when the record is
		// written back as 0.
		in.advance(4);
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter context)
	{
		boolean status = true;
		// Each later write runs only while status is true, so output stops at the first failure.
		status = (BinaryIo.putInt(out, linkId)) ? true : false;
		status = (status && (BinaryIo.writeInt(out, updateMode.getValue()))) ? true : false;
		status = (status && (BinaryIo.putInt(out, 0))) ? true : false;
		return status;
	}

	public ExternalOleLinkAtom()
	{
		super((byte) 0, (char) 0, (char) RecordType.RT_ExternalOleLinkAtom.getValue());
		linkId = 0;
		updateMode = OleUpdateMode.OU_Always;
	}

	@Override
	public void onDealloc()
	{
	}

}
