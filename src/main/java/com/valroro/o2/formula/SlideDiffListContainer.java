/*
 * Holds a list of diff entries after a base record and a four-byte field. Writing emits the base,
 * a zero int, then each diff in list order. Reading skips the four bytes and then parses diffs
 * until the remaining byte count is used up, subtracting the bytes each diff consumed.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideDiffListContainer extends NoOpVisitor {

	public ObjectVector diffs;

	public SlideDiffListContainer() {
		diffs = BinaryIo.createCleared();
	}

	@Override
	public void onDealloc() {
		BinaryIo.clearAll(diffs);
		if (diffs != null) {
			diffs.release();
			diffs = null;
		}
	}

	@Override
	public boolean writeFullRecord(DataBlockWriter target, IdCounter ids) {
		boolean success = true;
		success = success && super.writeFullRecord(target, ids);

		success = success && BinaryIo.putInt(target, 0);

		int count = BinaryIo.countOf((ObjectList)diffs);
		for (int j = 0; j < count; ++j) {
			SlideDiffContainer diff = (SlideDiffContainer)BinaryIo.itemAt(diffs, j);
			success = success && diff.writeFullRecord(target, ids);
		}

		return success;
	}

	@Override
	public boolean matchesEntry(ByteArrayReader source, IdCounter ids) {
		boolean success = true;
		success = success && super.matchesEntry(source, ids);
		if (success) {
			// Skips the four-byte field that writeFullRecord fills with zero.
			source.advance(4);

			// bytes left to read for the nested diffs
			int remainder = diff.head.length - diff.atom.length - 8;
			// For example, with a remainder of 40 and a diff that consumes 24 bytes, 16 bytes are
			// left and another diff is read. The loop ends once the remainder reaches zero or
			// below.
			while (remainder > 0) {
				SlideDiffContainer diff = new SlideDiffContainer();
				// The diff is added to the list before it is read, so an entry that failed to read
				// still stays in diffs and is released with it.
				BinaryIo.insertItem(diffs, diff, false);
				int start = source.position();
				success = success && diff.matchesEntry(source, ids);
				// a failed read consumes nothing, so stop here
				if (!success) {
					break;
				}

				int length = source.position() - start;
				remainder -= length;
			}
		}

		return success;
	}
}
