/*
 * OffsetTable subclass whose entries are BytePair records, each BytePair.getSize() bytes long.
 */
package com.valroro.o2.formula;

class BytePairTable extends OffsetTable {
	public BytePairTable() {
	}

	@Override
	public void onDealloc() {
	}

	@Override
	public int entrySize() {
		return BytePair.getSize();
	}

	@Override
	public Record newEntry() {
		return new BytePair();
	}
}
