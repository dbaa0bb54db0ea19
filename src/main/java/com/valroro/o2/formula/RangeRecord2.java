/*
 * Holds a low and a high int read in that order, low through readInt and high through readUInt,
 * and written back with writeInt for both.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class RangeRecord2 extends RefCounted
{
    public int m_low;
    public int m_high;

    public boolean matches(DataBlockWriter po)
    {
        return BinaryIo.writeInt(po, m_low) && BinaryIo.writeInt(po, m_high);
    }

    @Override
    public void onDealloc()
    {
    }

    public RangeRecord2()
    {
        m_low = 0;
        m_high = 0;
    }

    public static char typeCode()
    {
        // ConditionalRecord2 skips this many bytes to reach its flag.
        return (char) 8;
    }

    public boolean read(ByteArrayReader pt)
    {
        m_low = BinaryIo.readInt(pt);
        m_high = BinaryIo.readUInt(pt);
        return true;
    }
}
