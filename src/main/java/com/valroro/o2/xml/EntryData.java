package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;

/*!	Entry data, the stream part of ZipEntry.
*/
public class EntryData
	extends RefCounted
{
	/**
	 * May be null until data is read or set; getSize then reports zero.
	 */
	public com.valroro.collect.ByteArrayData data = null;
	public EntryData()
	{
		data = null;
	}
	@Override
	public void onDealloc()
	{
		if (data != null)
		{
			data.release();
			data = null;
		}
	}
	public com.valroro.collect.ByteArrayData getData()
	{
		return data;
	}
	public void setData(com.valroro.collect.ByteArrayData data)
	{
		this.data = data;
	}
	public boolean readData(LittleEndianReader fileReader, int size)
	{
		// Replaces any earlier data reference without releasing it; false means the read produced
		// nothing.
		data = BinaryIo.readByteData(fileReader, size, false);
		return data != null;
	}
	public boolean writeData(PaddingWriter writer)
	{
		boolean success = true;
		// Entries with no data or no bytes write nothing and still succeed.
		if (data != null && data.getLength() > 0)
		{
			success = BinaryIo.writeBytes(writer, data);
		}
		return success;
	}
	public int getSize()
	{
		return (data != null ? BinaryIo.countEntries(data) : 0);
	}
}
