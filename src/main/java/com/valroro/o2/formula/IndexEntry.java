/*
 * Keeps an index table entry as an uninterpreted byte block whose length the caller of readFrom
 * sets; writeTo emits exactly those bytes back.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class IndexEntry extends Record {

    public byte[] data = null;
    public int size = 0;

    public IndexEntry()
    {
        this.data = null;
        this.size = 0;
    }

    public boolean readFrom(ByteArrayReader reader, int recordSize)
    {
        this.size = recordSize;
        // Each read replaces the previous buffer with a new one of recordSize bytes.
        this.data = new byte[recordSize];
        return BinaryIo.readBytes(reader, this.data, 0, this.size, true);
    }

    @Override
    public boolean writeTo(DataBlockWriter writer)
    {
        return BinaryIo.writeByteSpan(writer, this.data, 0, this.size);
    }

    @Override
    public void onDealloc()
    {
        this.data = null;
    }
}
