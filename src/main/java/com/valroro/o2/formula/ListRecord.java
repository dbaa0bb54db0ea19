package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;

/**
 * List of string records preceded by a version and an item count.
 */
class ListRecord extends RefCounted
{
	/**
	 * Field version
	 */
	public int version = 0;

	/**
	 * Field itemCount
	 */
	public int itemCount = 0;

	/**
	 * Field items
	 */
	public ObjectVector items = null;

	/**
	 * ListRecord constructor
	 */
	public ListRecord()
	{
		version = 0;
		itemCount = 0;
		items = BinaryIo.createCleared();
	}

	/**
	 * readFrom method
	 *
	 * @param byteCount input reader
	 *
	 * @return true if all items were read
	 */
	public boolean readFrom(ByteArrayReader byteCount)
	{
		boolean result = true;
		version = BinaryIo.readInt(byteCount);
		itemCount = BinaryIo.readInt(byteCount);
		// Reading stops at the first failed item, but that item is still inserted into the list.
		for (int i = 0; result && i < itemCount; i++)
		{
			StringRecord2 item = new StringRecord2();
			result = result && item.readChars(byteCount);
			BinaryIo.insertItem(items, item, false);
		}

		return result;
	}

	/**
	 * Release held items.
	 */
	@Override
	public void onDealloc()
	{
		BinaryIo.clearAll(items);
		if (items != null)
		{
			items.release();
			items = null;
		}
	}
}
