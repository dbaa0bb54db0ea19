/*
 * A record body with four rectangle edges, read with readInt2 and written with writeIntAlt, after
 * a header set to (1, 0, 0xF009).
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Record body holding a rectangle.
 */
class RectangleRecord extends OfficeArtRecord
{
    public int left;
    public int top;
    public int right;
    public int bottom;

    public RectangleRecord()
    {
        setHeader((byte) 1, '\0', '\uF009');

        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    @Override
    public int getBodySize()
    {
        int sizeTotal = super.getBodySize();

        // Each edge is counted as four bytes, 16 in all. This total has to match what readInt2 and
        // writeIntAlt move for the size to agree with the body.
        sizeTotal += 4;
        sizeTotal += 4;
        sizeTotal += 4;
        sizeTotal += 4;

        return sizeTotal;
    }

    @Override
    public boolean readBody(ByteArrayReader in)
    {
        boolean bRet = super.readBody(in);

        // Edges are read in left, top, right, bottom order, the same order writeBody uses. bRet
        // carries only the result of the base read.
        left = BinaryIo.readInt2(in);
        top = BinaryIo.readInt2(in);
        right = BinaryIo.readInt2(in);
        bottom = BinaryIo.readInt2(in);

        return bRet;
    }

    @Override
    public boolean writeBody(DataBlockWriter out)
    {
        boolean bRet = super.writeBody(out);

        bRet = bRet && BinaryIo.writeIntAlt(out, left);
        bRet = bRet && BinaryIo.writeIntAlt(out, top);
        bRet = bRet && BinaryIo.writeIntAlt(out, right);
        bRet = bRet && BinaryIo.writeIntAlt(out, bottom);

        return bRet;
    }

    @Override
    public void onDealloc()
    {
    }
}
