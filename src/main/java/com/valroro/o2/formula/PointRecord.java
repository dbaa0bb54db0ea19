/*
 * An x, y pair stored as eight bytes. x goes through readInt/writeInt and y through
 * readUInt/writeUInt.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A point of a polyline record.
 */
class PointRecord extends RefCounted
{
    public int x;
    public int y;

    public PointRecord()
    {
        x = 0;
        y = 0;
    }

    /**
     * PolylineRecord uses this size both to total its point list and to bound how many points it
     * reads.
     */
    public static int sizeOf()
    {
        return 8;
    }

    public boolean read(ByteArrayReader in)
    {
        x = BinaryIo.readInt(in);
        y = BinaryIo.readUInt(in);
        return true;
    }

    public boolean write(DataBlockWriter out)
    {
        boolean bRet = BinaryIo.writeInt(out, x);
        bRet = bRet && BinaryIo.writeUInt(out, y);
        return bRet;
    }
}
