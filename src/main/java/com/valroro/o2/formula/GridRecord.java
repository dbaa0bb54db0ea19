/*
 * Holds four ints that are read and written as a 16-byte block. PolylineRecord places this block
 * ahead of its points and uses xMin to bound how many points it reads.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Four ints heading a point list.
 */
class GridRecord extends RefCounted
{
    public int rowCount;
    public int xMin;
    public int yMin;
    public int zMin;

    public GridRecord()
    {
        rowCount = 0;
        xMin = 0;
        yMin = 0;
        zMin = 0;
    }

    public static int sizeOf()
    {
        return 4 * 4;
    }

    public boolean read(ByteArrayReader in)
    {
        // rowCount is read as signed and the other three with readUInt. All four are written with
        // writeUInt.
        rowCount = BinaryIo.readInt(in);
        xMin = BinaryIo.readUInt(in);
        yMin = BinaryIo.readUInt(in);
        zMin = BinaryIo.readUInt(in);
        return true;
    }

    public boolean write(DataBlockWriter out)
    {
        // Returns false at the first failing write and skips the rest.
        boolean bRet = BinaryIo.writeUInt(out, rowCount);
        bRet = bRet && BinaryIo.writeUInt(out, xMin);
        bRet = bRet && BinaryIo.writeUInt(out, yMin);
        bRet = bRet && BinaryIo.writeUInt(out, zMin);
        return bRet;
    }
}
