/*
 * Specialises EntryList2 so each entry is an EmptyShortHolder holding one short: newEntry reads
 * nothing, readEntry fills value3 once the shared name has been read, and matchesEntry returns
 * BinaryIo.writeShort's result for that short.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ByteEntryList extends EntryList2
{
	@Override
	public CriteriaState newEntry(ByteArrayReader v, int vsz)
	{
		return new EmptyShortHolder();
	}

	@Override
	public boolean readEntry(ByteArrayReader v, CriteriaState row2)
	{
		((EmptyShortHolder)row2).value3 = BinaryIo.readShort(v);
		return true;
	}

	@Override
	public boolean matchesEntry(DataBlockWriter bb, CriteriaState row2)
	{
		boolean matched = true;
		matched = matched && BinaryIo.writeShort(bb, ((EmptyShortHolder)row2).value3);
		return matched;
	}

	@Override
	public void onDealloc()
	{
	}

	public ByteEntryList()
	{
	}
}
