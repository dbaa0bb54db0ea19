/*
 * Adds a single int payload to the time variant record: the base part is read or written first
 * under the int value type, followed by one signed 32-bit Value, and getDepth counts the extra 4
 * bytes on top of the base size.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.TextEnums.TimeValueType.TL_TVT_Int;
import static com.valroro.o2.xml.BinaryIo.readInt;
import static com.valroro.o2.xml.BinaryIo.writeInt;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// -----------------------------------------------------------------
class TimeIntVariant extends TimeVariant
{
    // ------------------------------------------------------------------
    public TimeIntVariant()
    {
        super(TL_TVT_Int);
        Value = 0;
    }

    // ------------------------------------------------------------------
    @Override public boolean readRecordBody(ByteArrayReader r, IdCounter context)
    {
        boolean ok = true;
        ok = ok && super.readRecordBody(r, context);
        // This read happens regardless of the base result; a failed base read still makes the
        // method return false.
        Value = readInt(r);
        return ok;
    }

    // ------------------------------------------------------------------
    @Override public boolean writeRecordBody(DataBlockWriter w, IdCounter context)
    {
        boolean ok = true;
        // Writes in the same order as readRecordBody: base fields, then the int.
        ok = ok && super.writeRecordBody(w, context);;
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
        // For example, a base size of 12 gives 16.
        return super.getDepth()
                + 4 // Value
        ;
    }

    // ------------------------------------------------------------------
    public int Value;
}
