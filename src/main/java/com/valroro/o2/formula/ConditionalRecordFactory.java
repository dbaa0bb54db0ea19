package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;

class ConditionalRecordFactory extends OffsetTable {

	// Default constructor.
	public ConditionalRecordFactory() {
		// Do nothing.
	}

	// Reads an entry; the last entry of the table is flagged to it.
	//
	// @param in ByteArrayReader object
	// @return new entry, or null if error.
	@Override
	public Record readEntry(ByteArrayReader in) {
		ConditionalRecord2 r_entry = (ConditionalRecord2)newEntry();
		// True only for the last entry: the number already stored equals count - 1.
		if (!r_entry.read(in, BinaryIo.sizeOf(entries) == count - 1))
		{
			// A failed entry is released and null is returned.
			if (r_entry != null)
			{
				r_entry.release();
				r_entry = null;
			}
		}
		return r_entry;
	}

	// Returns size of one ConditionalRecord2.
	//
	// @return Size of one ConditionalRecord2.
	@Override
	public int entrySize() {
		return ConditionalRecord2.typeCode();
	}

	// Returns a new ConditionalRecord2.
	//
	// @returns a new entry.
	@Override
	public Record newEntry() {
		return new ConditionalRecord2();
	}

	@Override
	public void onDealloc() {
		// Do nothing.
	}

}
