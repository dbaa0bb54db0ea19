package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * One persist directory entry: a packed ID/count word followed by that many offsets.
 */
class PersistDirectoryEntry extends RefCounted
{
	// Persist ID
	public int persistId;

	// Vector of PersistOffsetEntry.
	public ObjectVector offsets;

	public PersistDirectoryEntry() {
		persistId = 0;
		offsets = BinaryIo.createCleared();
	}

	/**
	 * Header word plus one 4-byte offset each, e.g. 2 offsets give 12 bytes.
	 */
	public int recordSize() {
		return (4 + PersistOffsetEntry.entrySize() * BinaryIo.sizeOf(offsets));
	}

	// Reads a record from a stream.
	//
	// @param in stream to read from.
	// @param counter read context.
	public boolean readFromStream(ByteArrayReader in, ParseContext counter) {
		// Low 20 bits hold the persist ID, high 12 bits the number of offsets.
		int i_persistInfo = BinaryIo.readInt(in);
		persistId = i_persistInfo & 0x000FFFFF;
		// Unsigned shift, so the count is 0 to 4095 even when the top bit is set.
		int i_persistCount = (i_persistInfo & 0xFFF00000) >>> 20;
		boolean b_result = true;
		PersistOffsetEntry p_entry;
		for (int i = 0; i < i_persistCount; i++)
		{
			p_entry = new PersistOffsetEntry();
			b_result = b_result && p_entry.readFromStream(in, counter);
			BinaryIo.insertItem(offsets, p_entry, false);
		}

		return b_result;
	}


	// Writes a record to a stream.
	//
	// @param out stream to write to.
	// @param counter write context.
	public boolean writeToStream(DataBlockWriter out, ParseContext counter) {
		int i_persistInfo = (persistId & 0x000FFFFF);
		// Offset counts above 4095 are masked to 12 bits, so the written count can disagree with
		// the offsets that follow.
		i_persistInfo = i_persistInfo | ((BinaryIo.sizeOf(offsets) & 0x00000FFF) << 20);
		boolean b_result = BinaryIo.putInt(out, i_persistInfo);
		PersistOffsetEntry p_entry;
		int i_count = BinaryIo.countOf(offsets);
		for (int i = 0; i < i_count; i++)
		{
			p_entry = (PersistOffsetEntry)BinaryIo.itemAt2(offsets, i);
			b_result = b_result && p_entry.writeToStream(out, counter);
		}

		return b_result;
	}

	@Override
	public void onDealloc() {
		BinaryIo.clearAll(offsets);
		if (offsets != null)
		{
			offsets.release();
			offsets = null;
		}
	}

}
