/*
 * A record body with a start id and an end id, each a four-byte int, read and written in that
 * order after the base body. The constructor sets no header of its own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Record body holding two ints.
 */
class IdRangeRecord extends OfficeArtRecord
{
    public int startId;
    public int endId;

    public IdRangeRecord()
    {
        startId = 0;
        endId = 0;
    }

    @Override
    public int getBodySize()
    {
        int sizeTotal = super.getBodySize();

        // Adds eight bytes to the base size, one int per field.
        sizeTotal += 4;
        sizeTotal += 4;

        return sizeTotal;
    }

    @Override
    public boolean readBody(ByteArrayReader in)
    {
        boolean bRet = super.readBody(in);

        startId = BinaryIo.readInt(in);
        endId = BinaryIo.readInt(in);

        return bRet;
    }

    @Override
    public boolean writeBody(DataBlockWriter out)
    {
        boolean bRet = super.writeBody(out);

        bRet = bRet && BinaryIo.writeInt(out, startId);
        bRet = bRet && BinaryIo.writeInt(out, endId);

        return bRet;
    }

    @Override
    public void onDealloc()
    {
    }
}
