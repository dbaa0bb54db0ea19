/*
 * A container made of a size atom followed by entry atoms. Reading takes the count from the size
 * atom and reads that many entries. Writing sets the atom's count from the entries list, then
 * writes the atom and each entry in list order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.ObjectList;
import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideListTable extends RepeatNode {

	public SlideListTableSizeAtom sizeAtom;
	public ObjectVector entries;

	public SlideListTable() {
		super((byte)15, (char)0, (char)RecordType.RT_SlideListTable10.getValue());
		sizeAtom = new SlideListTableSizeAtom();
		entries = BinaryIo.createCleared();
	}

	@Override
	public void onDealloc() {
		if (sizeAtom != null) {
			sizeAtom.release();
			sizeAtom = null;
		}

		BinaryIo.clearAll(entries);
		if (entries != null) {
			entries.release();
			entries = null;
		}
	}

	@Override
	public boolean readRecordBody(ByteArrayReader source, IdCounter ids) {
		boolean success = true;
		success = success && sizeAtom.matchesEntry(source, ids);

		// A count of zero or less reads no entries.
		for (int k = 0; k < sizeAtom.count; ++k) {
			SlideListEntryAtom entry = new SlideListEntryAtom();
			// The entry is added before it is read, so an entry that failed to read remains in the
			// list.
			BinaryIo.insertItem(entries, entry, false);
			success = success && entry.matchesEntry(source, ids);
			// a failed read consumes nothing, so stop here
			if (!success) {
				break;
			}
		}

		return success;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter target, IdCounter ids) {
		boolean success = true;
		// The count is recomputed here, so entries added or removed since reading are reflected in
		// the atom that is written.
		sizeAtom.count = BinaryIo.sizeOf((ObjectList)entries);
		success = success && sizeAtom.writeFullRecord(target, ids);

		int count = BinaryIo.countOf((ObjectList)entries);
		for (int j = 0; j < count; ++j) {
			SlideListEntryAtom entry = (SlideListEntryAtom)BinaryIo.itemAt(entries, j);
			success = success && entry.writeFullRecord(target, ids);
		}

		return success;
	}

}
