package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

class CharIndexedEntryFactory extends OffsetTable {

	// Default constructor.
	public CharIndexedEntryFactory() {
		// Do nothing.
	}

	// Removes an entry; entries whose data is greater than the removed
	// entry's data are decremented first.
	//
	// @param i_index index of the entry in the table.
	// @param i_count passed on to the base implementation.
	// @returns the base implementation's result.
	@Override
	public int removeEntry(int i_index, int i_count) {
		CharIndexedEntry p_entry = (CharIndexedEntry)BinaryIo.itemAt2(entries, i_index);

		int i_entryCount = BinaryIo.countOf(entries);
		CharIndexedEntry p_thisEntry;
		for (int i = 0; i < i_entryCount; i++)
		{
			p_thisEntry = (CharIndexedEntry)BinaryIo.itemAt2(entries, i);
			// Data values above the removed one shift down, e.g. removing 2 from 1,2,3 leaves 1,2
			// so the values stay dense; this runs before the base removal.
			if (p_thisEntry.charCode > p_entry.charCode)
			{
				p_thisEntry.charCode--;
			}
		}

		return super.removeEntry(i_index, i_count);
	}

	// Returns size of one CharIndexedEntry.
	//
	// @return Size of one CharIndexedEntry.
	@Override
	public int entrySize() {
		return CharIndexedEntry.getSize();
	}

	// Returns a new CharIndexedEntry.
	//
	// @returns a new entry.
	@Override
	public Record newEntry() {
		return new CharIndexedEntry();
	}

	@Override
	public void onDealloc() {
		// Do nothing.
	}

}
