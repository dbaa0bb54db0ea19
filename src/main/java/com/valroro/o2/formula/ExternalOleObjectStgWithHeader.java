/*
 * Reads a leading integer id, followed by the rest of the body as raw bytes whose count is
 * head.length minus 4. Writing emits the id and then those bytes.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalOleObjectStgWithHeader extends RepeatNode
{
	public int storageId = 0;
	public byte storageData[] = null;
	public int storageSize = 0;

	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter context)
	{
		storageId = BinaryIo.readInt(in);

		// For example, head.length 100 gives 96 data bytes. A length below 4 makes the size
		// negative, so it is reset to 0 and reading fails.
		storageSize = this.head.length - 4;
		if (storageSize < 0)
		{
			storageSize = 0;
			return false;
		}
		storageData = new byte[(int) (storageSize)];
		return BinaryIo.readBytes(in, storageData, 0, storageSize, true);
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter context)
	{
		// The byte array is written only if the id write succeeded.
		return ((BinaryIo.putInt(out, storageId)) ? true : false) && (BinaryIo.writeBytes(out, storageData, 0, storageSize));
	}

	public ExternalOleObjectStgWithHeader()
	{
		super((byte) 0, (char) 0, (char) RecordType.RT_ExternalOleObjectStg.getValue());
		storageId = 0;
		storageData = null;
		storageSize = 0;
	}

	@Override
	public void onDealloc()
	{
		storageData = null;
	}

}
