package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CharIndexedEntry extends Record
{
    public char charCode = '\u0000';
    public PartFlags inner = null;

    public CharIndexedEntry()
    {
        charCode = '\u0000';
        inner = new PartFlags();
    }

    public static int getSize()
    { return 2 + (PartFlags.byteLength()); }

    @Override
    public boolean readFrom(ByteArrayReader reader)
    {
        boolean flag = true;

        charCode = BinaryIo.readChar2(reader);
        flag = flag && inner.readFrom(reader);
        return flag;
    }

    @Override
    public boolean writeTo(DataBlockWriter writer)
    {
        boolean flag = true;

        flag = flag && BinaryIo.writeChar2(writer, charCode);
        flag = flag && inner.writeTo(writer);
        return flag;
    }

    @Override
    public void onDealloc()
    {
        if(inner != null)
        {
            inner.release();
            inner = null;
        }
    }

}
