/*
 * A record whose body adds two 32-bit values, first and then second, after the base body, so the
 * body size grows by 8 bytes. Reading and writing both use BinaryIo's unsigned-int calls in that
 * same order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TwoIntBox extends OfficeArtRecord
{
    public int first = 0;
    public int second = 0;

    public TwoIntBox() {
        first = 0;
        second = 0;
    }

    @Override
    public void onDealloc()
    {
    }

    @Override
    public int getBodySize()
    {
        int len = super.getBodySize();
        len    += 4+4;
        return len;
    }

    @Override
    public boolean readBody(ByteArrayReader reader)
    {
        boolean onValue = super.readBody(reader);

        first  = BinaryIo.readUInt(reader);
        second = BinaryIo.readUInt(reader);

        return onValue;
    }

    @Override
    public boolean writeBody(DataBlockWriter writer)
    {
        boolean onValue = super.writeBody(writer);

        // The && chain skips the second write once the first one fails.
        onValue = onValue && BinaryIo.writeUInt(writer, first);
        onValue = onValue && BinaryIo.writeUInt(writer, second);

        return onValue;
    }
}
