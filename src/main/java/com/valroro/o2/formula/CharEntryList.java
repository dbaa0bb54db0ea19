/*
 * Specialises EntryList2 so each entry is a CharHolder with a single char, read by
 * BinaryIo.readChar2 after the entry's name and given to BinaryIo.writeChar2 when the list goes to
 * a writer; readEntry always reports success.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CharEntryList extends EntryList2
{
	@Override
	public CriteriaState newEntry(ByteArrayReader v, int vsz)
	{
		return new CharHolder();
	}

	@Override
	public boolean readEntry(ByteArrayReader v, CriteriaState row2)
	{
		CharHolder rowx = (CharHolder)row2;
		rowx.value = BinaryIo.readChar2(v);
		return true;
	}

	@Override
	public boolean matchesEntry(DataBlockWriter bb, CriteriaState row2)
	{
		CharHolder rowx = (CharHolder)row2;
		return BinaryIo.writeChar2(bb, rowx.value);
	}

	@Override
	public void onDealloc()
	{
	}

	public CharEntryList()
	{
	}
}
