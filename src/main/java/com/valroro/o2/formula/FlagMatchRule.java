/*
 * Adds a trailing four-byte field to the NoOpVisitor record handling: reading skips it after a
 * successful base match, and writing appends a zero int.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FlagMatchRule extends NoOpVisitor
{
    public FlagMatchRule()
    { }

    @Override
    public boolean matchesEntry(ByteArrayReader reader, IdCounter index)
    {
        boolean b1 = super.matchesEntry(reader, index);

        if(b1)
            reader.advance(4);

        return b1;
    }

    @Override
    public boolean writeFullRecord(DataBlockWriter writer, IdCounter index)
    {
        boolean flag = super.writeFullRecord(writer, index);
        boolean b1 = false;
        // Returns false when the base write fails, without writing the zero.
        if(flag)
            b1 = (flag) && (BinaryIo.writeInt(writer, 0)) ? true : false;
        return b1;
    }

    @Override
    public void onDealloc()
    { }

}
