/*
 * Owns one ColumnInfo, which the constructor creates and onDealloc releases, and setPayload parses
 * raw bytes into it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class PayloadHolder2 extends RefCounted
{
    @Override
    public void onDealloc()
    {
        // buffer is set to null after release, so a second call does nothing.
        if (buffer != null)
        {
            buffer.release();
            buffer = null;
        }
    }

    public PayloadHolder2()
    {
        buffer = new ColumnInfo();
    }

    /** Fills the record from the bytes, as PayloadHolder.setPayload does. */
    public void setPayload(byte[] dst)
    {
        buffer.parseRecord(dst);
    }

    public ColumnInfo buffer;
}
