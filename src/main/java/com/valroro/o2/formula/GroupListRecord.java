package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;

/**
 * List of group records preceded by a version and a group count.
 */
class GroupListRecord extends RefCounted
{
	/**
	 * Field version
	 */
	public int version = 0;

	/**
	 * Field groupCount
	 */
	public int groupCount = 0;

	/**
	 * Field groups
	 */
	public ObjectVector groups = null;

	/**
	 * GroupListRecord constructor
	 */
	public GroupListRecord()
	{
		version = 0;
		groupCount = 0;
		groups = BinaryIo.createCleared();
	}

	/**
	 * readFrom method
	 *
	 * @param byteCount input reader
	 *
	 * @return true if all groups were read
	 */
	public boolean readFrom(ByteArrayReader byteCount)
	{
		boolean result = true;
		version = BinaryIo.readInt(byteCount);
		groupCount = BinaryIo.readInt(byteCount);
		// Reading stops at the first failed group, but that group is still inserted into the list.
		for (int i = 0; result && i < groupCount; i++)
		{
			GroupRecord group = new GroupRecord();
			result = result && group.readFrom(byteCount);
			BinaryIo.insertItem(groups, group, false);
		}

		return result;
	}

	/**
	 * Release held groups.
	 */
	@Override
	public void onDealloc()
	{
		BinaryIo.clearAll(groups);
		if (groups != null)
		{
			groups.release();
			groups = null;
		}
	}
}
