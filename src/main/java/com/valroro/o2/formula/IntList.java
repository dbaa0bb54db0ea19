/*
 * A growable list of ints that can write itself out as little-endian four-byte values. byteSize
 * returns the number of bytes writeBytes fills, so callers size dst from it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrays;

class IntList extends RefCounted
{
    @Override
    public void onDealloc()
    {
        values = null;
    }

    public IntList()
    {
        count = 0;
        values = null;
    }

    public char byteSize()
    {
        // The product is cast to char, so it equals count * 4 only up to 16383 entries.
        return (char)(count * 4);
    }

    public void writeBytes(byte[] dst)
    {
        int p = 0;

        for (int i = 0; i < count; i++)
        {
            int val = values[i];
            // The least significant byte goes first: 0x01020304 is written as 04 03 02 01.
            dst[p++] = (byte)(val & 0xFF);
            dst[p++] = (byte)((val & 0xFF00) >>> 8);
            dst[p++] = (byte)((val & 0xFF0000) >>> 16);
            dst[p++] = (byte)((val & 0xFF000000) >>> 24);
        }
    }

    public void add(int v)
    {
        // count is raised first so the new array already has room for the new value; each add
        // copies every earlier value, so adding n items copies about n²/2 ints.
        count++;
        int[] dst = new int[count];

        if (count > 1)
        {
            ByteArrays.copyInts(dst, 0, values, 0, count - 1);
            values = null;
        }

        values = dst;
        values[count - 1] = v;
    }

    public int count;
    public int[] values;
}
