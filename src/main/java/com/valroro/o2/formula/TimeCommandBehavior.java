/*
 * Holds a fixed-size command behavior record: a flag word with two options, followed by a trigger
 * kind. readRecordBody and writeRecordBody use the same order, and getDepth adds eight bytes for
 * the two words to the base size. A new instance has both options off and the event kind.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeCommandBehavior;
import static com.valroro.o2.xml.BinaryIo.readInt;
import static com.valroro.o2.xml.BinaryIo.readUInt;
import static com.valroro.o2.xml.BinaryIo.writeInt;
import static com.valroro.o2.xml.BinaryIo.writeUInt;

import com.valroro.o2.formula.TextEnums.TimeTriggerType;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// -----------------------------------------------------------------
class TimeCommandBehavior extends RepeatNode
{
    // ------------------------------------------------------------------
    public TimeCommandBehavior()
    {
        super((byte) 0, '\0', (char) RT_TimeCommandBehavior.getValue());
        Enabled = false;
        Looping = false;
        Kind = TimeTriggerType.TL_TCBT_Event;
    }

    // ------------------------------------------------------------------
    @Override public boolean readRecordBody(ByteArrayReader r, IdCounter context)
    {
        // Bit 1 is Enabled and bit 2 is Looping; other bits are not kept, so a word of 7 is
        // written back as 3.
        int kk = readUInt(r);

        Enabled = (1 & kk) != 0;
        Looping = (2 & kk) != 0;

        // Kind is written back with getValue, so a round trip keeps the stored int only as far as
        // fromValue maps it to a constant.
        Kind = TimeTriggerType.fromValue(readInt(r));

        return true;
    }

    // ------------------------------------------------------------------
    @Override public boolean writeRecordBody(DataBlockWriter w, IdCounter context)
    {
        boolean ok = true;

        int kk = 0;

        if(Enabled) kk |= 1;
        if(Looping) kk |= 2;

        ok = ok && writeUInt(w, kk);

        ok = ok && writeInt(w, Kind.getValue());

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
                + 4 // Kind
        ;
    }

    // ------------------------------------------------------------------
    public boolean Enabled;
    public boolean Looping;

    public TimeTriggerType Kind;
}
