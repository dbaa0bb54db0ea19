/*
 * Keeps an ordered list of 16-bit indices that is parsed from, and written to, a byte section at
 * two bytes per entry, and can be edited in place. count is the number of live entries, and length
 * reports the byte size that writeBytes produces. insertAt and removeAt build a new array of the
 * new size and swap it in.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * A list of 16-bit indices plus helpers to move, insert and remove entries.
 */
class IndexList extends FormatRule
{
	// -----------------------------------------------------------------------
	// Data members
	// -----------------------------------------------------------------------
	
	/** Number of indices in this item list. */
	public int count = 0;
	/** The index array. */
	public int[] items = null;
	
	// -----------------------------------------------------------------------
	// Construction and destruction
	// -----------------------------------------------------------------------
	
	public IndexList()
	{
		count = 0;
		items = null;
	}
	
	// -----------------------------------------------------------------------
	// Public methods
	// -----------------------------------------------------------------------

    @Override
    public int length(FormatChar ctx)
    {
        return count * 2;
    }
	
    public void init(int n)
	{
		// For n <= 0, count is still set but items is left as it was. For n > 0, items is filled
		// with the identity order 0..n-1, so n = 3 gives [0, 1, 2].
		count = n;
		if (count > 0)
		{
			items = new int[n];
			for (int i = 0; i < n; i++)
				items[i] = i;
		}
	}
	
	/** Moves the item at from to position to, shifting the items in between. */
	public void move(int from, int to)
	{
		if (from != to)
		{
			// Example: items [a, b, c, d] with move(0, 2) shifts b and c left and gives [b, c, a,
			// d]. Both positions must lie in 0..count-1.
			int id = items[from];
			if (from < to)
			{
				while (from < to)
				{
					this.items[from] = this.items[from+1];
					from++;
				}
			}
			else
			{
				while (from > to)
				{
					this.items[from] = this.items[from-1];
					from--;
				}
			}
			this.items[to] = id;
		}
	}

    @Override
    public boolean parseBytes(FormatChar ctx, LittleEndianReader r, int section)
    {
        // section is a byte count, so an odd trailing byte is dropped: 7 bytes give 3 entries.
        count = section / 2;
        items = new int[count];
        for (int i = 0; i < count; i++)
            items[i] = BinaryIo.cursorChar(r);
        return true;
    }

    @Override
    public boolean writeBytes(FormatChar ctx, PaddingWriter w)
    {
        boolean ok = true;
        // Having ok in the loop condition stops at the first failed write, and the method then
        // returns false.
        for (int i = 0; ok && i < count; i++)
            ok = BinaryIo.writeCharAlt(w, (char)items[i]);
        return ok;
    }

    public void insertAt(int index)
	{
		int[] expanded = new int[count+1];
		// The new entry gets one more than the largest existing value, so it differs from every
		// current entry. Because max starts at 0, an empty list receives 1. Inserting into [0, 3,
		// 1] at index 1 gives [0, 4, 3, 1]. index must lie in 0..count.
		int max = 0;
		for (int i = 0; i < count; i++)
		{
			if (items[i] > max)
				max = items[i];	
		}
		int j = 0;
		for (; j < index; j++)
			expanded[j] = items[j];
		expanded[index] = max+1;
		for (; j < count; j++)
			expanded[j+1] = items[j];
		count++;
		items = null;
		items = expanded;
	}
	
	public void removeAt(int index)
	{
		int[] compressed = new int[count-1];
		int j;
		for (j = 0; j < index; j++)
			compressed[j] = items[j];
		// After the first loop j equals index, so j++ skips the removed entry: [5, 6, 7] with
		// removeAt(1) gives [5, 7]. index must lie in 0..count-1, so count must be at least 1.
		for (j++; j < count; j++)
			compressed[j-1] = items[j];
		count--;
		items = null;
		items = compressed;
	}

	@Override
	public void onDealloc()
	{
		items = null;
	}
}
