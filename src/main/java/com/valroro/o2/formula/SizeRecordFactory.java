package com.valroro.o2.formula;

/**
 * Table of 4-byte ParagraphRunFactory entries.
 */
class SizeRecordFactory extends OffsetTable {

	// Constructor.
	public SizeRecordFactory() {
		// Do nothing.
	}

	// Get the size of each entry.
	//
	// @return size of one ParagraphRunFactory.
	@Override
	public int entrySize() {
		return 4;
	}

	// Returns a new entry.
	//
	// @return a new entry.
	@Override
	public Record newEntry() {
		return new ParagraphRunFactory(0, 0);
	}

	@Override
	public void onDealloc() {
		// NOP
	}

}
