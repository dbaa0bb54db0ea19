package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class PayloadHolder2 extends RefCounted
{
    @Override
    public void onDealloc()
    {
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

    public void writeBytes(byte[] dst)
    {
        // The bytes are handed to buffer.parseRecord, whatever that call does with them.
        buffer.parseRecord(dst);
    }

    public ColumnInfo buffer;
}
