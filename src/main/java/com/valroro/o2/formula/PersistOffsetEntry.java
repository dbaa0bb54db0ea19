package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A single 4-byte offset inside a persist directory entry.
 */
class PersistOffsetEntry extends RefCounted
{

	// Offset into the persistent object.
	public int offset;

	public PersistOffsetEntry() {
		offset = 0;
	}

	// Get Size of the PersistOffsetEntry, which is just an integer.
	public static int entrySize() {
		// Must match the one int read and written below; PersistDirectoryEntry.recordSize relies
		// on it.
		return 4;
	}

	// Reads a record from a stream.
	//
	// @param in stream to read from.
	// @param counter read context.
	public boolean readFromStream(ByteArrayReader in, ParseContext counter) {
		offset = BinaryIo.readInt(in);
		return true;
	}

	// Writes a record to a stream.
	//
	// @param out stream to write to.
	// @param counter write context.
	public boolean writeToStream(DataBlockWriter out, ParseContext counter) {
		return BinaryIo.putInt(out, offset);
	}

}
