/*
 * Record atom whose body is a single int, read and written by the record body hooks; getDepth
 * reports the base depth plus the four bytes of that int.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A meta atom with an integer value.
 */
class IntMetaAtom extends RepeatNode {

    /**
     * The atom's value.
     */
    public int value = 0;

    public IntMetaAtom()
    {
        super((byte)0, '\0', (char)TextEnums.RecordType.RT_GenericDateMetaCharAtom.getValue());
        this.value = 0;
    }

    @Override
    public int getDepth()
    {
        return super.getDepth() + 4;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter context)
    {
        // The int read reports no status, so the body read always returns success.
        this.value = BinaryIo.readInt(reader);
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter context)
    {
        return BinaryIo.writeInt(writer, this.value);
    }

    @Override
    public void onDealloc()
    {
        // Do nothing.
    }
}
