package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SizedBytesRecord extends SpacerBox {

    public int size;
    public byte[] data;

    public SizedBytesRecord()
    {
        this.size = 0;
        this.data = null;
    }

    @Override
    public int getBodySize()
    {
        return this.size;
    }

    @Override
    public boolean readBody(ByteArrayReader reader)
    {
        // The base body is read first, so the reader sits at the payload.
        if (!super.readBody(reader)) {
            return false;
        }

        // The length comes from the record header, not from the reader.
        this.size = this.header.length;

        this.data = new byte[this.size];
        return BinaryIo.readBytes(reader, this.data, 0, this.size, true);
    }

    @Override
    public boolean writeRecord(DataBlockWriter writer)
    {
        // The base record is written first; if it fails, the payload is not written
        // and failure is returned.
        if (!super.writeRecord(writer)) {
            return false;
        }

        return BinaryIo.writeByteSpan(writer, this.data, 0, this.size);
    }

    @Override
    public void onDealloc()
    {
        this.data = null;
    }
}
