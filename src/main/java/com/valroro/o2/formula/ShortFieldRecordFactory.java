package com.valroro.o2.formula;

/**
 * Table of ShortFieldRecord entries, sized by ShortFieldRecord.typeCode.
 */
class ShortFieldRecordFactory extends OffsetTable {

	// Default constructor.
	public ShortFieldRecordFactory() {
		// Do nothing.
	}

	// Returns size of one ShortFieldRecord.
	//
	// @return Size of one ShortFieldRecord.
	@Override
	public int entrySize() {
		return ShortFieldRecord.typeCode();
	}

	// Returns a new ShortFieldRecord.
	//
	// @returns a new entry.
	@Override
	public Record newEntry() {
		return new ShortFieldRecord();
	}

	@Override
	public void onDealloc() {
		// Do nothing.
	}

}
