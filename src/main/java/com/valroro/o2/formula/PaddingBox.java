/*
 * A record of type 0xF00D with no fields of its own. Reading and sizing defer to the base record,
 * while writeBody skips the base writer and returns true.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PaddingBox extends OfficeArtRecord
{
    public PaddingBox() {
        setHeader((byte)15, (char)0x0000, (char)0xF00D);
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
        // Nothing is written for this record's body
        return true;
    }
}
