/*
 * OffsetTable subclass reading fixed two-byte entries, each built as a CharValueAtom record.
 */
package com.valroro.o2.formula;

class CharValueTable extends OffsetTable {
	public CharValueTable() {
	}

	@Override
	public void onDealloc() {
	}

	@Override
	public int entrySize() {
		return 2;
	}

	@Override
	public Record newEntry() {
		return new CharValueAtom();
	}
}
