/*
 * Carries one integer object reference id, read with readInt and written with putInt.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalObjectRefAtom extends RepeatNode
{
	public int objectRefId = 0;

	@Override
	public int getDepth()
	{
		return (int) (super.getDepth() + 4);
	}

	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter context)
	{
		objectRefId = BinaryIo.readInt(in);
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter context)
	{
		return BinaryIo.putInt(out, objectRefId);
	}

	public ExternalObjectRefAtom()
	{
		super((byte) 0, (char) 0, (char) RecordType.RT_ExternalObjectRefAtom.getValue());
		objectRefId = 0;
	}

	@Override
	public void onDealloc()
	{
	}

}
