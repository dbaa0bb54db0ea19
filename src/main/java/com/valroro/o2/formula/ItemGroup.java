package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Group of FieldValue items bounded by a start and end index.
 */
class ItemGroup extends RefCounted
{
	/** Create new group */
	public ItemGroup(int index1, int index2)
	{
		startIndex = index1;
		endIndex = index2;
		items = BinaryIo.createCleared();
	}
	
	/** Read items until the stored byte count is consumed */
	public boolean readItems(ByteArrayReader inStream)
	{
		// The leading value is a byte total, not an item count; the loop runs until that many
		// bytes are consumed.
		final char counts = BinaryIo.readCharValue(inStream);
		boolean ok = true;
		final int begin = inStream.position();
		while (inStream.position() - begin < counts)
		{
			FieldValue fields = new FieldValue();
			final char count = fields.read(inStream); 
			// A zero-length read marks failure and ends the loop.
			if (count == '\0')
			{
				ok = false;
				fields.release();
				break;
			}
			
			BinaryIo.insertItem(items, fields, false);
		}
		
		return ok;
	}
	
	/** Write the total size followed by all items */
	public boolean matchesAll(DataBlockWriter write)
	{
		final ObjectVector filter = items;
		final int find = BinaryIo.countOf(filter);
		int codeArea = 0;
		for (int recs = 0; recs < find; recs++)
		{
			FieldValue fields = (FieldValue)BinaryIo.itemAt(filter, recs);
			// Sizes are summed as an int; totals above 65535 cannot fit the two-byte prefix.
			codeArea += fields.encodedSize();
		}
		if (codeArea > Character.MAX_VALUE)
			return false;
		
		// The byte total is written before the items so readItems knows where the group ends.
		boolean ok = BinaryIo.writeChar2(write, (char)codeArea);
		final int recCount = BinaryIo.countOf(filter);
		for (int i = 0; i < recCount; i++)
		{
			FieldValue xml = (FieldValue)BinaryIo.itemAt(filter, i);
			if (ok && xml.matches(write))
				ok = true;
			else
				ok = false;
		}
		
		return ok;
	}
	
	public int startIndex;
	
	public int endIndex;
	
	public ObjectVector items;
	
	@Override
	public void onDealloc()
	{
		BinaryIo.clearAll(items);
		final ObjectVector itemObjects = items;
		if (itemObjects != null)
		{
			itemObjects.release();
			items = null;
		}
	}
}
