package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Table of paragraph property runs.
 */
class ParagraphRunFactory extends EntryTable {
	/**
	 * Constructs a new instance.
	 */
	public ParagraphRunFactory(int rowCount, int rowGrow) {
		super(rowCount, rowGrow);
		this.dirty = true;
		this.entrySize = 12;
	}

	@Override
	public int entryLength(ConditionSet entry) {
		int length = 0;
		// Runs in this table always use the long, word-counted length form, so false here must
		// match readEntry and writeEntry.
		length = ((ParagraphRun)entry).computeSize(false);
		return length;
	}

	/** Creates an empty run for the given range. */
	@Override
	public ConditionSet lookupEntry(int row, int column) {
		return new ParagraphRun(row, column);
	}

	/** Creates a run for the given range and reads its properties. */
	@Override
	public ConditionSet readEntry(ByteArrayReader buffer, ByteArrayData data, int row, int column) {
		ParagraphRun nextEntry = (ParagraphRun)lookupEntry(row, column);
		// The long form is used here, matching entryLength and writeEntry. The return value of
		// readFrom is not checked.
		nextEntry.readFrom(buffer, data, false);
		return nextEntry;
	}

	/** Writes the properties of the given run. */
	@Override
	public boolean writeEntry(DataBlockWriter buffer, ConditionSet currentRun) {
		return ((ParagraphRun)currentRun).writeTo(buffer, false);
	}

	@Override
	public void onDealloc() {
	}

}
