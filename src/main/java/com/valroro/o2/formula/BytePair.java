/*
 * Holds two bytes, low then high, and reads or writes them as a fixed two-byte record through the
 * Record readFrom and writeTo hooks.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class BytePair extends Record
{
    public byte low = 0;
    public byte high = 0;

    public BytePair()
    {
        low = 0;
        high = 0;
    }


    public BytePair(byte p0, byte p1)
    {
        low = p0;
        high = p1;
    }

    public static int getSize()
    { return 2; }

    @Override
    public boolean readFrom(ByteArrayReader reader)
    {
        boolean order = true;

        low = (BinaryIo.readByte(reader));
        high = (BinaryIo.readByte(reader));
        return order;
    }

    @Override
    public boolean writeTo(DataBlockWriter writer)
    {
        boolean order = true;

        // The && short-circuits, so if writing low fails, high is never written and false is
        // returned.
        order = order && BinaryIo.writeByte(writer, low);
        order = order && BinaryIo.writeByte(writer, high);

        return order;

    }

    @Override
    public void onDealloc()
    { }
}
