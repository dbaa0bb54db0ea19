/*
 * Record body made of a storage id followed by raw bytes that fill the rest of the record, kept in
 * storageData and written back in the same order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CompressedOleObjectStg extends RepeatNode {
	public CompressedOleObjectStg() {
		super((byte) 0, (char) 1, (char) TextEnums.RecordType.RT_ExternalOleObjectStg.getValue());
		storageId = 0;
		storageData = null;
		storageSize = 0;
	}
	public int storageId = 0;
	public byte[] storageData = null;
	public int storageSize = 0;

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		// The id takes the first four body bytes, so a head.length of 100 leaves 96 data bytes. A
		// length below 4 leaves the array unset and the read fails.
		storageId = BinaryIo.readUInt(reader);
		storageSize = head.length - 4;
		if (storageSize < 0) {
			storageSize = 0;
			return false;
		}
		storageData = new byte[storageSize];
		return BinaryIo.readBytes( reader, storageData, 0, storageSize, true );
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		return BinaryIo.putInt(writer, storageId) && BinaryIo.writeBytes( writer, storageData, 0, storageSize );
	}

	@Override
	public void onDealloc() {
		// Destructor
		if (storageData != null) {
			storageData = null;
		}
	}
}
