/*
 * Specialises EntryList2 so each entry is a ResourceHolder2 whose resource handles the data after
 * the name: readEntry calls its readFrom and matchesEntry its matchesCell, returning their
 * results.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class NestedEntryList extends EntryList2
{
	@Override
	public CriteriaState newEntry(ByteArrayReader v, int vsz)
	{
		return new ResourceHolder2();
	}

	@Override
	public boolean readEntry(ByteArrayReader v, CriteriaState row2)
	{
		return ((ResourceHolder2)row2).resource.readFrom(v);
	}

	@Override
	public boolean matchesEntry(DataBlockWriter bb, CriteriaState row2)
	{
		return ((ResourceHolder2)row2).resource.matchesCell(bb);
	}

	@Override
	public void onDealloc()
	{
	}

	public NestedEntryList()
	{
	}
}
