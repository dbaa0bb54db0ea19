/*
 * A record whose body adds four 32-bit integers, left, top, right and bottom, after the base body.
 * Reading and writing use that same fixed order, and the body size grows by 16 bytes.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class IntRectBox extends OfficeArtRecord
{
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    public IntRectBox() {
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    @Override
    public void onDealloc()
    {
    }

    @Override
    public int getBodySize()
    {
        int len = super.getBodySize();
        len    += 4+4+4+4;
        return len;
    }

    @Override
    public boolean readBody(ByteArrayReader reader)
    {
        boolean onValue = super.readBody(reader);

        // These four reads must stay in the same order as the writes in writeBody, or the fields
        // would swap on a round trip.
        left   = BinaryIo.readInt(reader);
        top    = BinaryIo.readInt(reader);
        right  = BinaryIo.readInt(reader);
        bottom = BinaryIo.readInt(reader);

        return onValue;
    }

    @Override
    public boolean writeBody(DataBlockWriter writer)
    {
        boolean onValue = super.writeBody(writer);

        // The && chain stops writing at the first failure, so a false result can leave a partly
        // written rectangle.
        onValue = onValue && BinaryIo.writeInt(writer, left);
        onValue = onValue && BinaryIo.writeInt(writer, top);
        onValue = onValue && BinaryIo.writeInt(writer, right);
        onValue = onValue && BinaryIo.writeInt(writer, bottom);

        return onValue;
    }
}
