/*
 * A record of type 0xF010 whose first header value is 0, not the 15 that MediaInfoBox, PaddingBox
 * and StreamBox set. It has no fields, so sizing, reading and writing defer entirely to the base
 * record.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SpacerBox extends OfficeArtRecord
{
    public SpacerBox() {
        setHeader((byte)0, (char)0x0000, (char)0xF010);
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
