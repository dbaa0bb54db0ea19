/*
 * Offset table whose entries are fixed-size IndexEntry byte blocks; the entry size set at
 * construction is passed to each entry read.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class IndexTable extends OffsetTable
{
    public int size = 0;

    public IndexTable(int itemSize)
    {
        this.size = itemSize;
    }

    @Override
    public int entryCount()
    {
        return this.count;
    }

    @Override
    public Record readEntry(ByteArrayReader reader)
    {
        // newEntry in this class returns an IndexEntry, so the cast holds.
        IndexEntry entry = (IndexEntry) this.newEntry();
        if (!entry.readFrom(reader, this.size) && entry != null)
        {
            entry.release();
            entry = null;
        }
        return entry;
    }

    @Override
    public int entrySize()
    {
        return this.size;
    }

    @Override
    public Record newEntry()
    {
        return new IndexEntry();
    }

    @Override
    public void onDealloc()
    {
    }
	public int[] indices = null;

	public IndexTable() {
		// This constructor leaves size at zero, so entries read through it are empty.
		this.indices = null;
	}
}
