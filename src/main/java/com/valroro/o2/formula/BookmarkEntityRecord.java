/*
 * Reads and writes a fixed-size record body: a four-byte flag word followed by exactly 64 bytes,
 * held in a 64-byte buffer that the constructor allocates and release drops.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Bookmark entity atom record.
 */
class BookmarkEntityRecord extends RepeatNode
{

	public int flags = 0;
	public byte data[] = null;

	public BookmarkEntityRecord ()
	{
		super ((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_BookmarkEntityAtom.getValue ());
		flags = 0;
		data = new byte[64];
	}

	/**
	 * readRecord
	 */
	@Override
	public boolean readRecordBody (final ByteArrayReader reader, final IdCounter ctx)
	{
		flags = BinaryIo.readInt (reader);
		return BinaryIo.readBytes (reader, data, 0, 64, true);
	}

	/**
	 * writeRecord
	 */
	@Override
	public boolean writeRecordBody (final DataBlockWriter writer, final IdCounter ctx)
	{
		boolean success = false;
		if (BinaryIo.writeInt (writer, flags))
		{
			// The write needs data to hold at least 64 bytes, so the body is always 4 + 64 = 68
			// bytes long.
			if (BinaryIo.writeBytes (writer, data, 0, 64))
				success = true;
		}
		return success;
	}

	/**
	 * Release
	 */
	@Override
	public void onDealloc ()
	{
		data = null;
	}

}
