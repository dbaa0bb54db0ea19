package com.valroro.o2.formula;

/**
 * Table of 4-byte CellFactory entries.
 */
class PointRecordFactory extends OffsetTable {

	// Default constructor.
	public PointRecordFactory() {
		// Do nothing.
	}

	// Returns size of one CellFactory.
	//
	// @return Size of one CellFactory.
	@Override
	public int entrySize() {
		return 4;
	}

	// Returns a new CellFactory.
	//
	// @returns New CellFactory.
	@Override
	public Record newEntry() {
		return new CellFactory(0, 0);
	}

	@Override
	public void onDealloc() {
		// Do nothing.
	}

}
