package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;

/**
 * Group of item records followed by a trailing string record.
 */
class GroupRecord extends RefCounted
{
	/**
	 * Field version
	 */
	public int version = 0;

	/**
	 * Field entryCount
	 */
	public int entryCount = 0;

	/**
	 * Field entries
	 */
	public ObjectVector entries = null;

	/**
	 * Field trailer
	 */
	public StringRecord2 trailer = null;

	/**
	 * GroupRecord constructor
	 */
	public GroupRecord()
	{
		version = 0;
		entryCount = 0;
		entries = BinaryIo.createCleared();
		trailer = new StringRecord2();
	}

	/**
	 * readFrom method
	 *
	 * @param byteCount input reader
	 *
	 * @return true if all entries and the trailer were read
	 */
	public boolean readFrom(ByteArrayReader byteCount)
	{
		boolean result = false;
		version = BinaryIo.readInt(byteCount);
		entryCount = BinaryIo.readInt(byteCount);

		result = true;
		// A failed entry is still inserted before reading stops.
		for (int i = 0; result && i < entryCount; i++)
		{
			ItemRecord entry = new ItemRecord();
			result = result && entry.readFrom(byteCount);
			BinaryIo.insertItem(entries, entry, false);
		}

		// The trailer is read only when every entry was read.
		if (result)
		{
			result = result && trailer.readChars(byteCount);

		}
		return result;
	}

	/**
	 * Release held entries and trailer.
	 */
	@Override
	public void onDealloc()
	{
		BinaryIo.clearAll(entries);
		if (entries != null)
		{
			entries.release();
			entries = null;
		}
		// The trailer is released separately because it is not held in the entries list.
		if (trailer != null)
		{
			trailer.release();
			trailer = null;
		}
	}
}
