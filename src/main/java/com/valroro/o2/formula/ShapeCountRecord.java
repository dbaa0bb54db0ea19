/*
 * A record body of two four-byte ints after a header set to (0, 0, 61448). flags is handled with
 * the unsigned helpers, then typeCount with the signed ones.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Record body holding an unsigned and a signed int.
 */
class ShapeCountRecord extends OfficeArtRecord
{
    public int flags;
    public int typeCount;

    public ShapeCountRecord()
    {
        setHeader((byte) 0, (char) 0, (char) 61448);
        flags = 0;
        typeCount = 0;
    }

    @Override
    public int getBodySize()
    {
        int sizeTotal = super.getBodySize();

        // Adds eight bytes beyond the base size.
        sizeTotal += 4;
        sizeTotal += 4;

        return sizeTotal;
    }

    @Override
    public boolean readBody(ByteArrayReader in)
    {
        boolean bRet = super.readBody(in);

        // flags comes before typeCount here and in writeBody, and the two must stay in the same
        // order.
        flags = BinaryIo.readUInt(in);
        typeCount = BinaryIo.readInt(in);

        return bRet;
    }

    @Override
    public boolean writeBody(DataBlockWriter out)
    {
        boolean bRet = super.writeBody(out);
        bRet = bRet && BinaryIo.writeUInt(out, flags);
        bRet = bRet && BinaryIo.writeInt(out, typeCount);
        return bRet;
    }

    @Override
    public void onDealloc()
    {
    }
}
