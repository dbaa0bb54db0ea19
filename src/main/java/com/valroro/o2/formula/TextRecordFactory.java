package com.valroro.o2.formula;

/**
 * Table of BorderSpec entries sized by BorderSpec.byteSize.
 */
class TextRecordFactory extends OffsetTable {

	// Default constructor.
	public TextRecordFactory() {
		// Do nothing.
	}

	// Returns size of one BorderSpec.
	//
	// @return Size of one BorderSpec.
	@Override
	public int entrySize() {
		return BorderSpec.byteSize();
	}

	// Returns a new BorderSpec().
	//
	// @returns a new entry.
	@Override
	public Record newEntry() {
		return new BorderSpec();
	}

	@Override
	public void onDealloc() {
		// Do nothing.
	}

}
