/*
 * Holds a tab stop as a 16-bit position and an alignment, four bytes in all. readFrom reads both
 * as shorts through BinaryIo and always returns true. matches writes them in the same order and
 * reports whether both writes succeeded.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class TabStopRecord extends RefCounted
{
    public short position;
    public TextEnums.TextTabAlignment alignment;

    public TabStopRecord()
    {
        position = 0;
        alignment = TextEnums.TextTabAlignment.Tx_TABLeft;
    }

    public int sizeInBytes()
    {
        return 4;
    }

    public boolean readFrom(ByteArrayReader reader, ParseContext context)
    {
        position = BinaryIo.readShort(reader);
        alignment = TextEnums.TextTabAlignment.fromValue(BinaryIo.readShort(reader));
        return true;
    }

    public boolean matches(DataBlockWriter writer, ParseContext context)
    {
        // && short-circuits, so the alignment is not written when writing the position fails.
        return BinaryIo.writeShort(writer, position) &&
                BinaryIo.writeShort(writer, (short)alignment.getValue());
    }

    @Override
    public void onDealloc()
    {
    }
}
