/*
 * Matches a record made of six entry lists that are always visited in the same order: header,
 * first, middle, second, tail, last. matchesWindow reads the first part only if the header
 * matched. It reads the other four only while the bytes consumed so far stay under cbOffset.
 * matchesFully walks the same order against a writer, and in both paths the first failure stops
 * all later calls. The lists are created in the constructor and released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CompoundMatcher extends RefCounted {
	public NestedEntryList headerPart = null;
	public EntryList2 firstPart = null;

	public ByteEntryList middlePart = null;
	public EntryList2 secondPart = null;

	public CharEntryList tailPart = null;
	public EntryList2 lastPart = null;

	public CompoundMatcher() {
		headerPart = new NestedEntryList();
		firstPart = new EntryList2();

		middlePart = new ByteEntryList();
		secondPart = new EntryList2();

		tailPart = new CharEntryList();
		lastPart = new EntryList2();
	}

	public boolean matchesWindow(ByteArrayReader reader, int cbOffset) {
		boolean acceptance = false;

		// The start position is saved so that the window test counts only the bytes taken by the
		// header and first part.
		final int position = reader.position();

		boolean identified = false;

		identified = headerPart.readEntries(reader);
		if (identified)
			acceptance = firstPart.readEntries(reader);

		// the remaining parts are only read while still inside the given byte window
		if ((reader.position() - position) < cbOffset) {
			// With cbOffset 8 and exactly 8 bytes consumed, the window test fails and the result
			// is that of the first two reads alone.
			acceptance = acceptance && middlePart.readEntries(reader);
			acceptance = acceptance && secondPart.readEntries(reader);

			acceptance = acceptance && tailPart.readEntries(reader);
			acceptance = acceptance && lastPart.readEntries(reader);
		}
		return acceptance;
	}

	public boolean matchesFully(DataBlockWriter writer) {
		boolean acceptance = false;
		// The && chain means a failed list skips every later findEntry call.
		acceptance = headerPart.findEntry(writer);

		acceptance = acceptance && firstPart.findEntry(writer);

		acceptance = acceptance && middlePart.findEntry(writer);
		acceptance = acceptance && secondPart.findEntry(writer);

		acceptance = acceptance && tailPart.findEntry(writer);

		acceptance = acceptance && lastPart.findEntry(writer);

		return acceptance;
	}

	@Override
	public void onDealloc() {
		// Each list is released once and nulled, so a repeated call skips it.
		if (this.headerPart != null) {
			this.headerPart.release();
			this.headerPart = null;
		}
		if (this.firstPart != null) {
			this.firstPart.release();
			this.firstPart = null;
		}
		if (this.middlePart != null) {
			this.middlePart.release();
			this.middlePart = null;
		}
		if (this.secondPart != null) {
			this.secondPart.release();
			this.secondPart = null;
		}
		if (this.tailPart != null) {
			this.tailPart.release();
			this.tailPart = null;
		}
		if (this.lastPart != null) {
			this.lastPart.release();
			this.lastPart = null;
		}
	}

}
