/*
 * Keeps fixed-size records alongside an int array of start offsets, one per entry plus an end
 * offset. Subclasses supply entrySize and newEntry; readEntries derives the count from a byte size
 * and reads the entries, writeEntries writes offsets then entries, and the insert, remove and
 * lookup methods keep offsets lined up with entries. count is kept by hand next to the vector's
 * own size, so both must move together.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class OffsetTable extends RefCounted {
	public int count;
	// One offset more than there are entries; the last one marks the end.
	public int[] offsets;
	public ObjectVector entries;

	public OffsetTable() {
		this.count = 0;
		this.offsets = null;
		this.entries = BinaryIo.createCleared();
	}

	@Override
	public void onDealloc() {
		this.offsets = null;
		BinaryIo.clearAll(this.entries);
		if (this.entries != null) {
			this.entries.release();
			this.entries = null;
		}
	}

	/**
	 * Picks the first slot whose offset is above index, or equal to it when exact is set; for
	 * offsets 0 and 10 and index 5 the slot is 1 and the offsets become 0, 5 and 10 plus
	 * reserveSize.
	 */
	public int insertEntry(int index, Record entry, int placement, boolean exact, int reserveSize) {
		if (this.offsets == null) {
			this.offsets = new int[1];
			this.offsets[0] = placement;
		}

		boolean found = false;
		int slot = 0;
		int size = entryCount();

		for (slot = 0; slot < size + 1; slot++) {
			if (index < this.offsets[slot]) {
				found = true;
				break;
			}
			if (exact && index == this.offsets[slot]) {
				found = true;
				break;
			}
		}

		// Without a later offset the entry goes after the last one.
		if (!found) {
			slot = size;
		}

		insertOffset(index, slot, reserveSize);
		addEntry(entry, slot);

		return slot;
	}

	public int entryCount() {
		return BinaryIo.sizeOf(this.entries);
	}

	public int entryLength(int slot) {
		int size = this.offsets[slot + 1] - this.offsets[slot];
		return size;
	}

	/**
	 * Drops the entry and its start offset and pulls every later offset back by reserveSize;
	 * returns the new count.
	 */
	public int removeEntry(int slot, int reserveSize) {
		BinaryIo.removeAt(this.entries, slot, true);
		--this.count;

		int[] newOffsets = new int[this.count + 1];
		int i;

		for (i = 0; i < slot; i++) {
			newOffsets[i] = this.offsets[i];
		}

		for (i = slot; i < this.count + 1; i++) {
			newOffsets[i] = this.offsets[i + 1] - reserveSize;
		}

		this.offsets = null;
		this.offsets = newOffsets;

		return this.count;
	}

	/**
	 * With subtract set, matches only an entry starting exactly at target; otherwise the entry
	 * with start <= target < end. Gives -1 when none matches, including an empty table.
	 */
	public int findOffset(int target, boolean subtract) {
		int size = entryCount();

		if (size > 0) {
			for (int i = 0; i < size; i++) {
				int start = this.offsets[i];
				int end = this.offsets[i + 1];

				if (subtract) {
					if (start == target) {
						return i;
					}
				}
				else {
					if (start <= target && end > target) {
						return i;
					}
				}
			}
		}

		return -1;
	}

	public int addEntry(Record entry, int slot) {
		BinaryIo.insertItem(this.entries, entry, slot, false);
		return ++this.count;
	}

	public Record getEntry(int offset) {
		Record result = null;
		int size = BinaryIo.countOf(this.entries);

		for (int i = 0; i < size; i++) {
			Record entry = (Record) BinaryIo.itemAt2(this.entries, i);
			if (this.offsets[i] == offset) {
				result = entry;
				break;
			}
		}

		return result;
	}

	/**
	 * Slot may equal entryCount to read the end offset; larger slots give -1, and a table with no
	 * offsets gives 0.
	 */
	public int getOffset(int slot) {
		if (slot <= entryCount()) {
			return this.offsets != null ? this.offsets[slot] : 0;
		}
		return -1;
	}

	public Record newEntry() {
		return null;
	}

	/**
	 * A failed read releases the new entry and returns null.
	 */
	public Record readEntry(ByteArrayReader reader) {
		Record entry = newEntry();
		if (entry.readFrom(reader)) {
			return entry;
		}

		entry.release();
		entry = null;

		return entry;
	}

	public boolean writeEntry(Record entry, DataBlockWriter writer) {
		return entry.writeTo(writer);
	}

	public boolean readEntries(ByteArrayReader reader, int size) {
		if (size < 0) {
			return false;
		}

		int entrySize = entrySize();
		setCountFromSize(size);

		// All count + 1 offsets are filled from the reader position before any entry is read.
		this.offsets = new int[this.count + 1];
		for (int o = 0; o < this.count + 1; o++) {
			this.offsets[o] = BinaryIo.cursorPosition(reader);
		}

		// With the base entrySize of 0 no entries are read; the first failing entry ends the read,
		// keeping those already added.
		if (entrySize > 0) {
			for (int i = 0; i < this.count; i++) {
				Record entry = readEntry(reader);
				if (entry != null) {
					BinaryIo.insertItem(this.entries, entry, false);
				}
				else {
					return false;
				}
			}
		}

		return true;
	}

	public boolean writeEntries(DataBlockWriter writer) {
		int size = entryCount();
		boolean ok = true;

		// An empty table writes nothing, not even the end offset; otherwise entryCount + 1 offsets
		// precede the entries.
		if (size > 0) {
			ok = true;

			for (int o = 0; o < size + 1; o++) {
				ok = ok && BinaryIo.writeInt(writer, this.offsets[o]);
			}

			int entrySize = BinaryIo.countOf(this.entries);
			for (int i = 0; i < entrySize; i++) {
				Record entry = (Record) BinaryIo.itemAt2(this.entries, i);
				if (entry != null) {
					ok = ok && writeEntry(entry, writer);
				}
			}
		}

		return ok;
	}

	/**
	 * Builds an array of count + 2, puts target at slot and shifts the later offsets up one place,
	 * each raised by reserveSize; it must run before addEntry raises count.
	 */
	public void insertOffset(int target, int slot, int reserveSize) {
		int size = this.count + 1 + 1;
		int[] newOffsets = new int[size];
		int i;

		for (i = 0; i < slot; i++) {
			newOffsets[i] = this.offsets[i];
		}

		newOffsets[slot] = target;

		for (i = slot + 1; i < size; i++) {
			newOffsets[i] = this.offsets[i - 1] + reserveSize;
		}

		this.offsets = null;
		this.offsets = newOffsets;
	}

	public int entrySize() {
		return 0;
	}

	/**
	 * For 2-byte entries and size 22 the count is (22 - 4) / (2 + 4) = 3, the reverse of
	 * recordSize.
	 */
	public void setCountFromSize(int size) {
		this.count = (size - 4) / (entrySize() + 4);
	}

	/**
	 * Entries plus count + 1 four-byte offsets: three 2-byte entries give 3 * 2 + 4 * 4 = 22.
	 */
	public int recordSize() {
		int size = entryCount();
		int bytes = size * entrySize();
		bytes += (size + 1) * 4;
		return bytes;
	}

	public void clearEntries() {
		BinaryIo.clearAll(this.entries);
		this.count = 0;
	}
}
