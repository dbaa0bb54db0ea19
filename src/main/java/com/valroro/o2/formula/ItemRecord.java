package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;

/**
 * Item of a flag value followed by a string record.
 */
class ItemRecord extends RefCounted
{
	/**
	 * Field flag
	 */
	public int flag = 0;

	/**
	 * Field data
	 */
	public StringRecord2 data = null;

	/**
	 * ItemRecord constructor
	 */
	public ItemRecord()
	{
		flag = 0;
		data = new StringRecord2();
	}

	/**
	 * readFrom method
	 *
	 * @param byteCount input reader
	 *
	 * @return true if the data was read
	 */
	public boolean readFrom(ByteArrayReader byteCount)
	{
		boolean result = true;
		flag = BinaryIo.readInt(byteCount);
		// The data string is read only after the flag value.
		result = result && data.readChars(byteCount);
		return result;
	}

	/**
	 * Release held data.
	 */
	@Override
	public void onDealloc()
	{
		if (data != null)
		{
			data.release();
			data = null;
		}
	}
}
