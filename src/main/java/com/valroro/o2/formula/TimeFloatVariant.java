/*
 * Gives StringPropertyValue's reading, writing and counting behaviour under its own type, because
 * every override only forwards to the superclass.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A time float variant; all reading and writing is inherited.
 */
class TimeFloatVariant extends StringPropertyValue
{
    public TimeFloatVariant()
    {
    }

    @Override
    public int getDepth()
    {
        // Pure forwarding; a change here affects only this variant, not the other
        // StringPropertyValue subclasses.
        return super.getDepth();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter parse)
    {
        return super.readRecordBody(reader, parse);
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter buffer, IdCounter cache)
    {
        return super.writeRecordBody(buffer, cache);
    }

}
