/*
 * Holds a record body as raw bytes. Reading copies exactly head.length bytes into a new array, and
 * writing emits storageSize bytes back.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalOleObjectStgData extends RepeatNode
{
	public byte storageData[] = null;
	public int storageSize = 0;

	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter context)
	{
		boolean status = true;
		storageSize = this.head.length;
		// A zero or negative length reads nothing and leaves storageData null; writeRecordBody
		// then writes nothing and returns true.
		if (storageSize > 0)
		{
			storageData = new byte[(int) (storageSize)];
			status = (BinaryIo.readBytes(in, storageData, 0, storageSize, true)) ? true : false;
		}
		return status;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter context)
	{
		// The length test comes first, so writeBytes is not called when there is nothing to write.
		return (storageSize <= 0 || BinaryIo.writeBytes(out, storageData, 0, storageSize));
	}

	public ExternalOleObjectStgData()
	{
		super((byte) 0, (char) 0, (char) RecordType.RT_ExternalOleObjectStg.getValue());
		storageData = null;
		storageSize = 0;
	}

	@Override
	public void onDealloc()
	{
		storageData = null;
	}

}
