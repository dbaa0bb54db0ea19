package com.valroro.o2.formula;

/**
 * Offset table whose entries each carry a fixed number of raw data bytes (0 for a table of
 * positions only), as the binary document's footnote, comment, header and shape tables are
 * stored: the entries are ByteArrayRecords of that size.
 */
class ByteArrayRecordFactory extends OffsetTable {

	public int dataSize;

	public ByteArrayRecordFactory(int dataSize) {
		this.dataSize = dataSize;
	}

	@Override
	public int entrySize() {
		return dataSize;
	}

	@Override
	public Record newEntry() {
		ByteArrayRecord entry = new ByteArrayRecord();
		entry.size = dataSize;
		return entry;
	}
}
