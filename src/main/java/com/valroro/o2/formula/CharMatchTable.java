/*
 * OffsetTable subclass reading fixed two-byte entries, each built as a SlotRecordB record.
 */
package com.valroro.o2.formula;

class CharMatchTable extends OffsetTable {
	public CharMatchTable() {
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
		return new SlotRecordB();
	}
}
