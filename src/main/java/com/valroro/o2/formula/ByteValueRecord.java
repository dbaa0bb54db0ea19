/*
 * Stores a criteria entry body as raw bytes and keeps their count in the inherited index field, so
 * reading and writing round-trip the block unchanged.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ByteValueRecord extends CriteriaState {

    public byte[] data = null;

    public ByteValueRecord()
    {
        this.data = null;
    }

    @Override
    public boolean readIndex(ByteArrayReader reader, int recordSize)
    {
        boolean ok = true;
        this.index = recordSize;
        // For a zero or negative size no array is made, data keeps its earlier value and the read
        // reports success.
        if (recordSize > 0)
        {
            this.data = new byte[recordSize];
            ok = BinaryIo.readBytes(reader, this.data, 0, recordSize, true);
        }
        return ok;
    }

    @Override
    public boolean checkIndex(DataBlockWriter writer)
    {
        return BinaryIo.writeByteSpan(writer, this.data, 0, this.index);
    }

    @Override
    public void onDealloc()
    {
        this.data = null;
    }
}
