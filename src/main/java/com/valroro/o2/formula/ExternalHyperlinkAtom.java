/*
 * Reads and writes a record whose body is a single integer hyperlink id. readRecordBody fills the
 * field with BinaryIo.readInt, and writeRecordBody emits it with BinaryIo.putInt.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalHyperlinkAtom extends RepeatNode
{
	public int hyperlinkId = 0;

	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter context)
	{
		hyperlinkId = BinaryIo.readInt(in);
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter context)
	{
		return BinaryIo.putInt(out, hyperlinkId);
	}

	public ExternalHyperlinkAtom()
	{
		// The header is fixed to version 0, instance 0 and the hyperlink atom record type.
		super((byte) 0, (char) 0, (char) RecordType.RT_ExternalHyperlinkAtom.getValue());
		hyperlinkId = 0;
	}

	@Override
	public void onDealloc()
	{
	}
}
