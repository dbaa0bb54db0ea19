/*
 * Extends the base visitor's entry handling with a fixed four-byte field: a matched read skips
 * four bytes, and a successful base write appends a zero 32-bit int, so both directions move over
 * the same length.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FlagAtom extends NoOpVisitor {

	public FlagAtom() {
	}

	@Override
	public boolean matchesEntry(ByteArrayReader reader,
			IdCounter contextBase) {
		boolean result = super.matchesEntry(reader, contextBase);

		if (result)
			reader.advance(4);

		return result;
	}

	@Override
	public boolean writeFullRecord(DataBlockWriter writer, IdCounter child) {

		boolean result = super.writeFullRecord(writer, child);
		if (result) {
			if (BinaryIo.putInt(writer, 0)) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	@Override
	public void onDealloc() {
	}
}
