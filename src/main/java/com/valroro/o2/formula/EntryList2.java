/*
 * Reads and writes a counted list of named entries, each a CriteriaState, and lets subclasses
 * choose what an entry holds. readEntries parses a header that selects a wide form (char lengths,
 * unterminated names) or a narrow form (byte lengths, zero-terminated names), then for each entry
 * calls newEntry, reads the name and calls readEntry. findEntry walks the same layout, calling
 * acceptsEntry before each name and matchesEntry after it, so newEntry lines up with acceptsEntry
 * and readEntry with matchesEntry. The wide flag set while reading steers the later write.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class EntryList2 extends RefCounted
{
	public boolean wide;
	public boolean compact;
	public ObjectVector entries;
	public char mask;

	/**
	 * Every step is chained with &&, so after the first false result no further writes or hooks
	 * run and false is returned.
	 */
	public boolean findEntry(DataBlockWriter bb)
	{
		boolean matched;
		int sc = BinaryIo.sizeOf((ObjectList)entries);
		boolean prefixMatched = true;
		// The 65535 marker is what readEntries uses to recognise the wide form.
		if (wide)
			prefixMatched = prefixMatched && BinaryIo.writeChar2(bb, (char)65535);
		if (prefixMatched)
		{
			if (compact)
				prefixMatched = prefixMatched && BinaryIo.putInt(bb, sc);
			else
				prefixMatched = prefixMatched && BinaryIo.writeChar2(bb, (char)sc);
		}
		prefixMatched = prefixMatched && BinaryIo.writeChar2(bb, mask);
		matched = prefixMatched;
		final int count = BinaryIo.countOf((ObjectList)entries);
		for (int row = 0; row < count; row++)
		{
			CriteriaState row2 = (CriteriaState)BinaryIo.itemAt2(entries, row);
			final int vsz = BinaryIo.lengthOf2(row2.value);
			boolean entryMatched = matched;
			if (wide)
			{
				// Wide entries store the length as a char; narrow ones store entryOffset as one
				// byte, e.g. a 3-char name gives (3+1)*2 = 8.
				final int offset = entryOffset(row2, vsz);
				entryMatched = entryMatched && BinaryIo.writeChar2(bb, (char)offset);
			}
			else
			{
				final int offset = entryOffset(row2, vsz);
				entryMatched = entryMatched && BinaryIo.writeByte(bb, (byte)offset);
			}
			if (entryMatched)
				entryMatched = acceptsEntry(bb, row2);
			for (int j = 0; j < vsz; j++)
			{
				char c = BinaryIo.charAt2(row2.value, j);
				if (wide)
					entryMatched = entryMatched && BinaryIo.writeChar2(bb, c);
				else
					entryMatched = entryMatched && BinaryIo.writeChar2(bb, c);
			}
			// Narrow names end with a zero char, which is why entryOffset counts one extra char in
			// that form.
			if (!wide)
				entryMatched = entryMatched && BinaryIo.writeChar2(bb, (char)0);
			if (entryMatched)
				entryMatched = matchesEntry(bb, row2);
			matched = entryMatched;
		}
		return matched;
	}

	public EntryList2()
	{
		wide = true;
		compact = false;
		entries = BinaryIo.createCleared();
		mask = 0;
	}

	/**
	 * Passes i to BinaryIo.removeAt and returns the list size that follows.
	 */
	public int addEntry(int i)
	{
		BinaryIo.removeAt(entries, i, true);
		return BinaryIo.sizeOf((ObjectList)entries);
	}

	/**
	 * Linear scan returning the first index whose value equals key, or -1 when none does or the
	 * list is empty.
	 */
	public int entryIndexOf(TextString key)
	{
		final int rc = BinaryIo.countOf((ObjectList)entries);
		for (int ri = 0; ri < rc; ri++)
			if (BinaryIo.equalsValue(key, ((CriteriaState)BinaryIo.itemAt2(entries, ri)).value))
				return ri;
		return -1;
	}

	/**
	 * Wide: the char count itself; narrow: (vsz+1)*2, counting the terminator and two units per
	 * char, so vsz 4 gives 10.
	 */
	public int entryOffset(CriteriaState row, int vsz)
	{
		int result = vsz;
		if (!wide)
		{
			result++;
			result *= 2;
		}
		return result;
	}

	public CriteriaState newEntry(ByteArrayReader v, int vsz)
	{
		return new CriteriaState();
	}

	public boolean readEntries(ByteArrayReader v)
	{
		int sc = 0;
		wide = false;
		// Without the 65535 marker this first char is already the entry count and the list stays
		// narrow.
		sc = BinaryIo.readChar2(v);
		if (sc == 65535)
		{
			wide = true;
			if (compact)
				sc = BinaryIo.readCount(v);
			else
				sc = BinaryIo.readChar2(v);
		}
		mask = BinaryIo.readChar2(v);
		for (int i = 0; i < sc; i++)
		{
			// base lets the loop tell how much the length field and newEntry consumed before the
			// name.
			final int base = v.position();
			int vsz = 0;
			if (wide)
				vsz = BinaryIo.readChar2(v);
			else
				vsz = (short)(BinaryIo.readByte(v) & 0xff);
			CriteriaState row2 = newEntry(v, vsz);
			BinaryIo.insertItem(entries, row2, false);
			final char read = (char)(v.position() - base);
			// Example: wide with vsz 5 and a newEntry that reads nothing gives read 2, so 5 chars
			// of name follow; narrow with vsz 8 gives read 1, 8 remaining units, read as 4 chars.
			if (read - (wide ? 2 : 1) < vsz)
			{
				final char remaining = (char)(vsz + (wide ? 2 : 1) - read);
				if (remaining > 0)
				{
					int remCount = remaining;
					if (!wide)
						remCount = remaining / 2;
					final char[] buf = new char[remCount];
					BinaryIo.readCharArray(v, buf, (char)remCount, true);
					// The name stops at the first zero char; only when none is found does the
					// whole buffer become the name.
					for (int r = 0; r < remCount; r++)
					{
						if (buf[r] == 0)
						{
							row2.value = BinaryIo.decodeChars(buf, 0, r);
							break;
						}
					}
					if (row2.value == null)
						row2.value = BinaryIo.decodeChars(buf, 0, remCount);
				}
			}
			// readEntry runs after the name, so subclass data follows the name in the stream.
			readEntry(v, row2);
		}
		return true;
	}

	public boolean readEntry(ByteArrayReader v, CriteriaState row2)
	{
		// The base entry reads its own data, given the list-wide mask read in the header.
		return row2.readIndex(v, mask);
	}

	public boolean acceptsEntry(DataBlockWriter bb, CriteriaState row2)
	{
		return true;
	}

	public void setEntryValue(CriteriaState row2, int i)
	{
		BinaryIo.insertItem(entries, row2, i, true);
	}

	public boolean matchesEntry(DataBlockWriter bb, CriteriaState row)
	{
		return row.checkIndex(bb);
	}

	@Override
	public void onDealloc()
	{
		// Entries are cleared before the vector is released; nulling it makes a second call skip
		// the release.
		BinaryIo.clearAll(entries);
		if (entries != null)
		{
			entries.release();
			entries = null;
		}
	}
}
