package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A time variant holding an integer value.
 */
class TimeIntVariant2 extends TimeVariant
{
    public int value;

    /**
     * The value type is fixed to integer here, but readRecordBody overwrites it with the byte that
     * was read.
     */
    public TimeIntVariant2()
    {
        super(TextEnums.TimeValueType.TL_TVT_Int);
        this.value = 0;
    }

    @Override
    public int getDepth()
    {
        // Adds the 4-byte integer to the type byte, giving 5 bytes in total.
        int depth = super.getDepth();
        depth += 4;
        return depth;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter parse)
    {
        // The integer is read even when the base read fails; only the base result is returned.
        boolean success = super.readRecordBody(reader, parse);
        this.value = BinaryIo.readInt(reader);
        return success;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter buffer, IdCounter cache)
    {
        return super.writeRecordBody(buffer, cache) &&
                BinaryIo.writeInt(buffer, this.value);
    }

    @Override
    public void onDealloc()
    {
    }
}
