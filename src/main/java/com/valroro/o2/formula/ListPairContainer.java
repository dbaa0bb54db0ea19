package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Holds header records and their matching records in parallel by index; all headers come first in
 * the stream, then all matching records.
 */
class ListPairContainer extends RefCounted {

	// The header records.
	public ObjectVector lists;

	// The records read using the flags of the matching header record.
	public ObjectVector flags;

	// Constructor
	public ListPairContainer() {
		lists = BinaryIo.createCleared();
		flags = BinaryIo.createCleared();
	}

	// Reads the lists.
	//
	// @param in ByteArrayReader object to read.
	// @return true if lists read, false if not.
	public boolean readLists(ByteArrayReader in) {
		// Get the number of lists.
		int i_count = BinaryIo.readCount(in);
		boolean b_result = true;
		BinaryHeaderRecord p_borderRef;
		// Iterate through the lists.
		for (int i = 0; i < i_count; i++)
		{
			// Allocate a new BinaryHeaderRecord.
			p_borderRef = new BinaryHeaderRecord();
			// Read the new BinaryHeaderRecord.
			b_result = b_result && (p_borderRef.read(in));
			// Add the new BinaryHeaderRecord to the list.
			BinaryIo.insertItem(lists, p_borderRef, false);
		}

		ListRecord3 p_fixedSizeRecords;
		// Read the matching records.
		for (int i = 0; i < i_count; i++)
		{
			// Create a new ListRecord3.
			p_fixedSizeRecords = new ListRecord3();
			// Get the matching header record.
			p_borderRef = (BinaryHeaderRecord)BinaryIo.itemAt2(lists, i);
			// Read the record.
			b_result = b_result && (p_fixedSizeRecords.read(in, p_borderRef.flagsA));
			// Add the record to the list of records.
			BinaryIo.insertItem(flags, p_fixedSizeRecords, false);
		}

		return b_result;
	}

	// Writes the lists.
	//
	// @param out DataBlockWriter to write to.
	// @return true if lists written, false if not.
	public boolean writeLists(DataBlockWriter out) {
		boolean b_result = true;
		BinaryHeaderRecord p_borderRef;
		ListRecord3 p_fixedSizeRecords;
		// Get the size of the list.
		int i_lists = BinaryIo.sizeOf(lists);
		// Only do this if there is data.
		if (i_lists > 0)
		{
			// Write the number of lists.
			b_result = BinaryIo.writeCount(out, i_lists);
			// Write the header records.
			int i_count = BinaryIo.countOf(lists);
			for (int i = 0; i < i_count; i++)
			{
				p_borderRef = (BinaryHeaderRecord)BinaryIo.itemAt2(lists, i);
				b_result = b_result && (p_borderRef.write(out));
			}
			// Write the matching records.
			i_count = BinaryIo.countOf(flags);
			for (int i = 0; i < i_count; i++)
			{
				p_fixedSizeRecords = (ListRecord3)BinaryIo.itemAt2(flags, i);
				b_result = b_result && (p_fixedSizeRecords.write(out));
			}
		}

		return b_result;
	}

	@Override
	public void onDealloc() {
		BinaryIo.clearAll(lists);
		if (lists != null)
		{
			lists.release();
			lists = null;
		}
		BinaryIo.clearAll(flags);
		if (flags != null)
		{
			flags.release();
			flags = null;
		}
	}

}
