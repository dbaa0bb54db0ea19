package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Record holding a sequence of persist directory entries, read until the record's byte length is
 * used up.
 */
class PersistDirectoryList extends RepeatNode {

	// List of PersistDirectoryEntry pointers.
	public ObjectVector entries;

	// Creates an empty persist directory.
	public PersistDirectoryList() {
		super((byte)0, '\0', (char)TextEnums.RecordType.RT_PersistDirectoryAtom.getValue());
		entries = BinaryIo.createCleared();
	}

	// Reads a record from a stream.
	//
	// @param in stream to read from.
	// @param counter read context.
	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter counter) {
		ParseContext pr = (ParseContext)counter;
		int i_dirBytes = head.length;
		boolean b_result = true;
		PersistDirectoryEntry p_entry;
		// Each entry consumes 4 bytes plus 4 per offset, e.g. 3 offsets take 16 bytes; a failed
		// entry is still kept and the loop goes on.
		while (i_dirBytes > 0)
		{
			p_entry = new PersistDirectoryEntry();
			b_result = b_result && (p_entry.readFromStream(in, pr));
			BinaryIo.insertItem(entries, p_entry, false);
			i_dirBytes -= p_entry.recordSize();
		}
		return b_result;
	}

	// Writes a record to a stream.
	//
	// @param out stream to write to.
	// @param counter write context.
	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter counter) {
		ParseContext pr = (ParseContext)counter;
		boolean b_result = true;
		PersistDirectoryEntry p_entry;
		int i_count = BinaryIo.countOf(entries);
		for (int i = 0; i < i_count; i++)
		{
			p_entry = (PersistDirectoryEntry)BinaryIo.itemAt2(entries, i);
			b_result = b_result && p_entry.writeToStream(out, pr);
		}
		return b_result;
	}

	@Override
	public void onDealloc() {
		// Entries are cleared before the vector itself is released.
		BinaryIo.clearAll(entries);
		if (entries != null)
		{
			entries.release();
			entries = null;
		}
	}

}
