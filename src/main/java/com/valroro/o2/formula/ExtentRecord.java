/*
 * Carries six ints in a record body: the four rectangle edges, then an x and a y extent. The
 * constructor sets the header to (1, 0, 61458). getBodySize, readBody and writeBody handle the
 * fields in the order left, top, right, bottom, extentX, extentY, adding 24 bytes to the base
 * size. onDealloc is empty because no field owns a resource.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Record body holding a rectangle and an extent.
 */
class ExtentRecord extends OfficeArtRecord
{
    public int left;
    public int top;
    public int right;
    public int bottom;

    public int extentX;
    public int extentY;

    public ExtentRecord()
    {
        setHeader((byte) 1, (char) 0, (char) 61458);
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;

        extentX = 0;
        extentY = 0;
    }

    @Override
    public int getBodySize()
    {
        int sizeTotal = super.getBodySize();

        sizeTotal += 4;
        sizeTotal += 4;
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

        // Fields are read in the same order writeBody writes them, so changing one side means
        // changing the other. bRet reflects only the base read.
        left = BinaryIo.readInt(in);
        top = BinaryIo.readInt(in);
        right = BinaryIo.readInt(in);
        bottom = BinaryIo.readInt(in);
        extentX = BinaryIo.readInt(in);
        extentY = BinaryIo.readInt(in);

        return bRet;
    }

    @Override
    public boolean writeBody(DataBlockWriter out)
    {
        boolean bRet = super.writeBody(out);

        bRet = bRet && BinaryIo.writeInt(out, left);
        bRet = bRet && BinaryIo.writeInt(out, top);
        bRet = bRet && BinaryIo.writeInt(out, right);
        bRet = bRet && BinaryIo.writeInt(out, bottom);
        bRet = bRet && BinaryIo.writeInt(out, extentX);
        bRet = bRet && BinaryIo.writeInt(out, extentY);

        return bRet;
    }

    @Override
    public void onDealloc()
    {
    }
}
