package com.valroro.o2.formula;

/**
 * Table of 2-byte WrapperRecord2 entries.
 */
class WrapperRecordFactory extends OffsetTable {

	// Default constructor.
	public WrapperRecordFactory() {
		// Do nothing.
	}

	// Returns size of one WrapperRecord2.
	//
	// @return Size of one WrapperRecord2.
	@Override
	public int entrySize() {
		return 2;
	}

	// Returns a new WrapperRecord2.
	//
	// @returns a new entry.
	@Override
	public Record newEntry() {
		return new WrapperRecord2();
	}

	@Override
	public void onDealloc() {
		// Do nothing.
	}

}
