/*
 * Extends the time variant record with an int payload. The base class reads and writes its own
 * fields first, tagged with the int value type, and this class then adds one signed 32-bit Value.
 * getDepth adds those 4 bytes to the base size.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.TextEnums.TimeValueType.TL_TVT_Int;
import static com.valroro.o2.xml.BinaryIo.readInt;
import static com.valroro.o2.xml.BinaryIo.writeInt;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// -----------------------------------------------------------------
class TimeIntProperty extends TimeVariant
{
    // ------------------------------------------------------------------
    public TimeIntProperty()
    {
        super(TL_TVT_Int);
        Value = 0;
    }

    // ------------------------------------------------------------------
    @Override public boolean readRecordBody(ByteArrayReader r, IdCounter context)
    {
        boolean ok = true;
        ok = ok && super.readRecordBody(r, context);
        // Value is read even when the base read failed, but the method still returns false in that
        // case.
        Value = readInt(r);
        return ok;
    }

    // ------------------------------------------------------------------
    @Override public boolean writeRecordBody(DataBlockWriter w, IdCounter context)
    {
        boolean ok = true;
        ok = ok && super.writeRecordBody(w, context);
        // Written only after the base fields succeed, matching the read order.
        ok = ok && writeInt(w, Value);
        return ok;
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

    // ------------------------------------------------------------------
    public int Value;
}
