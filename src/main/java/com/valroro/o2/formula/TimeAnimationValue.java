/*
 * Holds a record whose body is a single signed 32-bit integer: readRecordBody reads it into Value,
 * writeRecordBody writes it back, and getDepth reports the base size plus those 4 bytes. A new
 * instance holds zero.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeAnimationValue;
import static com.valroro.o2.xml.BinaryIo.readInt;
import static com.valroro.o2.xml.BinaryIo.writeInt;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// -----------------------------------------------------------------
class TimeAnimationValue extends RepeatNode
{
    // ------------------------------------------------------------------
    public TimeAnimationValue()
    {
        super((byte) 0, '\0', (char) RT_TimeAnimationValue.getValue());
        Value = 0;
    }

    // ------------------------------------------------------------------
    @Override public boolean readRecordBody(ByteArrayReader r, IdCounter context)
    {
        // No check is made here, so this method returns true for whatever int the reader yields.
        Value = readInt(r);
        return true;
    }

    // ------------------------------------------------------------------
    @Override public boolean writeRecordBody(DataBlockWriter w, IdCounter context)
    {
        // The result is the writer's success flag for the single int.
        return writeInt(w, Value);
    }

    // ------------------------------------------------------------------
    @Override public void onDealloc()
    {
    }

    // ------------------------------------------------------------------
    @Override public int getDepth()
    {
        return super.getDepth()
                + 4 // Value
        ;
    }

    public int Value;
}
