/*
 * Record whose whole body is a single two-byte kind value, read and written unchanged.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlotRecordB extends Record {

    public char kind = '\0';

    public SlotRecordB()
    {
        this.kind = '\0';
    }

    @Override
    public boolean readFrom(ByteArrayReader reader)
    {
        // Reading always reports success, because the char read returns no status.
        this.kind = BinaryIo.readChar2(reader);

        return true;
    }

    @Override
    public boolean writeTo(DataBlockWriter writer)
    {
        return BinaryIo.writeChar2(writer, this.kind);
    }

    /**
     * Disposes of this record.
     */
    @Override
    public void onDealloc()
    {
    }
}
