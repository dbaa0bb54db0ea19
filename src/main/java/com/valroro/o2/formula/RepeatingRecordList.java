/*
 * Reads a container whose body is a run of TextMasterStyle9Atom records and keeps them in records
 * in read order. It writes them back in that same order and sums their depths.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RepeatingRecordList extends CriteriaFilter {
	public RepeatingRecordList() {
		super();
		records = BinaryIo.createCleared();
	}

	@Override
	public int getDepth() {
		int sum = 0;
		int count = BinaryIo.countOf((ObjectList) records);
		for (int index = 0; index < count; index++) {
			TextMasterStyle9Atom style = (TextMasterStyle9Atom) BinaryIo.itemAt2(records, index);
			sum += style.getDepth();
		}
		return sum;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader data, IdCounter ctx) {
		boolean result = true, ok;
		int startPos;
		int endPos;
		ParseContext parseContext = (ParseContext) ctx;
		ok = super.readRecordBody(data, parseContext);
		result = ok && bounds.readFrom(data);
		// remaining drops by the bytes each child consumes. With bounds.length 40 and children of
		// 24 and 16 bytes, the loop ends after two children. A child that overruns the rest leaves
		// remaining negative, which also ends the loop.
		int remaining = bounds.length;
		// Reads records until the container's length is used up.
		while (remaining > 0) {
			TextMasterStyle9Atom style = new TextMasterStyle9Atom();
			// The atom is added before it is read, so a failed read leaves it in the list.
			BinaryIo.insertItem(records, style, false);
			startPos = data.position();
			ok = result && style.matchesEntry(data, parseContext);
			result = ok;
			endPos = data.position();
			remaining -= endPos - startPos;
			if (!result) {
				break;
			}
		}
		return result;
	}

	@Override
	public boolean acceptsAll(DataBlockWriter w, ParseContext parseContext) {
		boolean result = true, ok;
		int count = BinaryIo.countOf((ObjectList) records);
		for (int index = 0; index < count; index++) {
			TextMasterStyle9Atom style = (TextMasterStyle9Atom) BinaryIo.itemAt2(records, index);
			ok = result && style.writeFullRecord(w, parseContext);
			result = ok;
		}
		return result;
	}

	@Override
	public void onDealloc() {
		// The list is emptied before it is released.
		BinaryIo.clearAll(records);
		if (records != null) {
			records.release();
			records = null;
		}
	}

	public ObjectVector records = null;
}
