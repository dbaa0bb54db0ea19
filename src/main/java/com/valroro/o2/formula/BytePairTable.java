package com.valroro.o2.formula;

class BytePairTable extends OffsetTable {
	public BytePairTable() {
	}

	@Override
	public void onRelease() {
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
