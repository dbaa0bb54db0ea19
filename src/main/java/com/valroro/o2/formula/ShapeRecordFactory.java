package com.valroro.o2.formula;

/**
 * Table of PackedFlagsAtom entries, sized by PackedFlagsAtom.getRecordType.
 */
class ShapeRecordFactory extends OffsetTable {

	// Default constructor.
	public ShapeRecordFactory() {
		// Do nothing.
	}

	// Returns size of one PackedFlagsAtom.
	//
	// @return Size of one PackedFlagsAtom.
	@Override
	public int entrySize() {
		return PackedFlagsAtom.getRecordType();
	}

	// Returns a new PackedFlagsAtom.
	//
	// @returns a new entry.
	@Override
	public Record newEntry() {
		return new PackedFlagsAtom();
	}

	@Override
	public void onDealloc() {
		// Do nothing.
	}

}
