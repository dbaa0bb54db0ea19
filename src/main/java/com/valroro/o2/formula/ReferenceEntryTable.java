package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Table of ReferenceEntry items looked up by ref ID.
 */
class ReferenceEntryTable extends RefCounted {

	// The entries in the table.
	public ObjectVector entries;

	// Constructor.
	public ReferenceEntryTable() {
		entries = BinaryIo.createCleared();
	}

	/**
	 * Returns the first entry with the ID, or null if none matches.
	 */
	public ReferenceEntry findById(int i_refID) {
		ReferenceEntry p_result = null;
		ReferenceEntry p_entry;

		int i_entryCount = BinaryIo.countOf(entries);
		for (int i = 0; i < i_entryCount; i++)
		{
			p_entry = (ReferenceEntry)BinaryIo.itemAt2(entries, i);
			if (p_entry.ref == i_refID)
			{
				p_result = p_entry;
				break;
			}
		}

		return p_result;
	}


	// Reads the entries.
	//
	// @param in stream to read from.
	public boolean readEntries(ByteArrayReader in) {
		// Number of entries.
		char c_count = (char) BinaryIo.readSize(in);
		boolean b_result = true;
		ReferenceEntry p_entry;
		// Get all of the entries.
		for (int i = 0; i < c_count; i++)
		{
			// Create a new entry.
			p_entry = new ReferenceEntry();
			// Read the entry in from the stream.
			b_result = b_result && p_entry.read(in);
			// Add the entry to the list.
			BinaryIo.insertItem(entries, p_entry, false);
		}

		return b_result;
	}

	// Writes the entries.
	//
	// @param out data block writer to write to.
	public boolean writeEntries(DataBlockWriter out) {
		// Get the number of entries.
		char c_size = (char)BinaryIo.sizeOf(entries);
		boolean b_result = true;
		// An empty table writes nothing, not even a zero count.
		if (c_size > 0)
		{
			// Write the number of entries.
			b_result = BinaryIo.writeChar2(out, c_size);
			ReferenceEntry p_entry;
			// Get all of the entries.
			int i_entryCount = BinaryIo.countOf(entries);
			for (int i = 0; i < i_entryCount; i++)
			{
				// Get the current entry.
				p_entry = (ReferenceEntry)BinaryIo.itemAt2(entries, i);
				// Write the current entry.
				b_result = b_result && p_entry.write(out);
			}
		}

		return b_result;
	}

	@Override
	public void onDealloc() {
		BinaryIo.clearAll(entries);
		if (entries != null)
		{
			entries.release();
			entries = null;
		}
	}

}
