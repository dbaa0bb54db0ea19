/*
 * Holds a fixed-size behavior record: a flag word carrying two options, followed by three unsigned
 * 32-bit values, Start, End and Step. readRecordBody and writeRecordBody use the same field order,
 * and getDepth adds sixteen bytes for the four words to the base size.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeBehavior;
import static com.valroro.o2.xml.BinaryIo.readUInt;
import static com.valroro.o2.xml.BinaryIo.writeUInt;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// -----------------------------------------------------------------
class TimeBehavior extends RepeatNode
{
    // ------------------------------------------------------------------
    public TimeBehavior()
    {
        super((byte) 0, '\0', (char) RT_TimeBehavior.getValue());
        Active = false;
        Hidden = false;
        Start = 0;
        End = 0;
        Step = 0;
    }

    // ------------------------------------------------------------------
    @Override public boolean readRecordBody(ByteArrayReader r, IdCounter context)
    {
        // Only bit 1 (Active) and bit 4 (Hidden) are kept; bit 2 and all others are dropped, so a
        // stored flag word of 7 is written back as 5.
        int kk = readUInt(r);

        Active = (1 & kk) != 0;
        Hidden = (4 & kk) != 0;

        Start = readUInt(r);
        End = readUInt(r);
        Step = readUInt(r);

        return true;
    }

    // ------------------------------------------------------------------
    @Override public boolean writeRecordBody(DataBlockWriter w, IdCounter context)
    {
        boolean ok = true;

        int kk = 0;

        // Rebuilds the word from the two kept bits, e.g. Active and Hidden give 1 | 4 = 5.
        if(Active) kk |= 1;
        if(Hidden) kk |= 4;

        ok = ok && writeUInt(w, kk);
        ok = ok && writeUInt(w, Start);
        ok = ok && writeUInt(w, End);
        ok = ok && writeUInt(w, Step);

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
                + 4 // bit flags
                + 4 // Start
                + 4 // End
                + 4 // Step
        ;
    }

    public boolean Active;
    public boolean Hidden;

    public int Start;
    public int End;
    public int Step;
}
