/*
 * OffsetTable subclass reading fixed eight-byte entries, each built as a FlagHeader record.
 */
package com.valroro.o2.formula;

class FlagHeaderTable extends OffsetTable {
	public FlagHeaderTable() {
	}

	@Override
	public void onDealloc() {
	}

	@Override
	public int entrySize() {
		return 8;
	}

	@Override
	public Record newEntry() {
		return new FlagHeader();
	}
}
