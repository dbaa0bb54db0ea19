/*
 * Reference-counted record that owns a fresh Guid and an optional byte array. getSize reports 0,
 * and canRead and canWrite return true without touching the buffer. onDealloc releases the Guid
 * once and drops the array.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;
import com.valroro.o2.xml.Guid;

class BinaryDataRecord extends RefCounted
{
    public BinaryDataRecord()
    {
        storage = new Guid();
        data = null;
    }

    public int getSize() { return 0; }

    public boolean canRead(ByteArrayReader buffer) { return true; }

    public boolean canWrite(DataBlockWriter buffer) { return true; }

    @Override
    public void onDealloc() {
        if (storage != null)
        {
            storage.release(); storage = null;
        }
        data = null;
    }
    public Guid storage = null;
    public byte[] data = null;
}
