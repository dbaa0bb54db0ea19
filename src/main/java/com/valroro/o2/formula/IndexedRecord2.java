/*
 * Holds a 16-bit index and a FlagsRecord payload. readFrom fills them from four bytes: a
 * little-endian index at offsets 0-1 and a flag word at 2-3, which is handed to payload.fromBits.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class IndexedRecord2 extends RefCounted
{
    public char index;
    public FlagsRecord payload;

    public IndexedRecord2()
    {
        index = 0;
        payload = new FlagsRecord();
    }

    public void readFrom(byte[] bytes)
    {
        index = (char)((bytes[0] & 255) + ((bytes[1] & 255) << 8));
        char flags = (char)((bytes[2] & 255) + ((bytes[3] & 255) << 8));
        payload.fromBits(flags);
    }

    @Override
    public void onDealloc()
    {
        if (payload != null)
        {
            payload.release();
            payload = null;
        }
    }
}
