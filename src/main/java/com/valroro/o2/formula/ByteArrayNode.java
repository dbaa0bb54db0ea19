/*
 * Holds an opaque block of bytes whose length the caller gives, read from a ByteArrayReader and
 * written back unchanged; readFrom must run before writeTo, since data stays null until then.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ByteArrayNode extends RefCounted {

    public byte[] data = null;
    public int size = 0;

    public ByteArrayNode()
    {
        this.data = null;
        this.size = 0;
    }

    public boolean readFrom(ByteArrayReader reader, int recordSize)
    {
        // The size is stored before the array is allocated; a size of zero gives an empty array.
        this.size = recordSize;
        this.data = new byte[recordSize];
        return BinaryIo.readBytes(reader, this.data, 0, this.size, true);
    }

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
