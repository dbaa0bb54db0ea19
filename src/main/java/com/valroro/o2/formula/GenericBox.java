/*
 * A record with no fields of its own: its body size, reading and writing all defer to the base
 * record, and deallocation has nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class GenericBox extends OfficeArtRecord
{
    public GenericBox() {
    }

    @Override
    public void onDealloc()
    {
    }

    @Override
    public int getBodySize()
    {
        int len = super.getBodySize();
        return len;
    }

    @Override
    public boolean readBody(ByteArrayReader reader)
    {
        boolean onValue = super.readBody(reader);
        return onValue;
    }

    @Override
    public boolean writeBody(DataBlockWriter writer)
    {
        boolean onValue = super.writeBody(writer);
        return onValue;
    }
}
