/*
 * Pairs each entry handled by the base visitor with a 4-byte trailer. Writing appends an int 0
 * after a successful write, and matching moves past the trailer. When either base call fails, the
 * extra step is skipped and false is returned.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PaddedDiffContainer extends NoOpVisitor {
	public PaddedDiffContainer() {
	}

	// Skips the 4 bytes that follow the entry.
	@Override
	public boolean matchesEntry(ByteArrayReader reader, IdCounter counter) {
		boolean result = super.matchesEntry(reader, counter);
		if (result) {
			reader.advance(4);
		}
		return result;
	}

	@Override
	public boolean writeFullRecord(DataBlockWriter writer, IdCounter child) {
		boolean result = super.writeFullRecord(writer, child);
		if (result) {
			// Keeps reading and writing symmetric, because matchesEntry skips exactly the four
			// bytes written here.
			result = result && BinaryIo.putInt(writer, 0);
		}
		return result;
	}

	@Override
	public void onDealloc() {
	}
}
