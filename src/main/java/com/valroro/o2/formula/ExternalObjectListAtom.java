/*
 * Stores one integer list id, read with readIntValue and written with writeInt. The external
 * object list container reads this atom first, before its entries.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalObjectListAtom extends RepeatNode
{
	public int listId = 0;

	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter context)
	{
		listId = BinaryIo.readIntValue(in);
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter context)
	{
		return BinaryIo.writeInt(out, listId);
	}

	public ExternalObjectListAtom()
	{
		super((byte) 0, (char) 0, (char) RecordType.RT_ExternalObjectListAtom.getValue());
		listId = 0;
	}

	@Override
	public void onDealloc()
	{
	}

}
