/*
 * OffsetTable subclass reading fixed twelve-byte entries, each built as an IndexRange record.
 */
package com.valroro.o2.formula;

class IndexRangeTable extends OffsetTable {
	public IndexRangeTable() {
	}

	@Override
	public void onDealloc() {
	}

	@Override
	public int entrySize() {
		return 12;
	}

	@Override
	public Record newEntry() {
		return new IndexRange();
	}
}
