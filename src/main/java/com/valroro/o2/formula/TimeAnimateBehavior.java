/*
 * Holds one fixed-size animation behavior record: an id, six boolean options packed into one flag
 * word, and a value-type mode. readRecordBody unpacks the body into the public fields, and
 * writeRecordBody packs them back in the same order. getDepth reports the base size plus twelve
 * bytes for the three 4-byte words. The constructor sets every flag false, the id to zero and the
 * mode to the number type, so a fresh instance writes an all-zero flag word.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.TextEnums.RecordType.RT_TimeAnimateBehavior;
import static com.valroro.o2.xml.BinaryIo.readInt;
import static com.valroro.o2.xml.BinaryIo.readUInt;
import static com.valroro.o2.xml.BinaryIo.writeInt;
import static com.valroro.o2.xml.BinaryIo.writeUInt;

import com.valroro.o2.formula.TextEnums.TimeAttributeValueType;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

// -----------------------------------------------------------------
class TimeAnimateBehavior extends RepeatNode
{
    // ------------------------------------------------------------------
    public TimeAnimateBehavior()
    {
        super((byte) 0, '\0', (char) RT_TimeAnimateBehavior.getValue());
        Id = 0;
        Repeat = false;
        Reverse = false;
        Loop = false;
        Hold = false;
        Additive = false;
        Cumulative = false;
        Mode = TimeAttributeValueType.TL_TABVT_Number;
    }

    // ------------------------------------------------------------------
    @Override public boolean readRecordBody(ByteArrayReader r, IdCounter context)
    {
        // Field order on the wire is Id, flag word, Mode; writeRecordBody writes them in the same
        // order and getDepth counts 4 bytes each.
        Id = readUInt(r);

        // Each option is one bit of this word: 1 Repeat, 2 Reverse, 4 Loop, 8 Hold, 0x10 Additive,
        // 0x20 Cumulative; any other bit is ignored and not kept.
        int kk = readUInt(r);

        Repeat = (1 & kk) != 0;
        Reverse = (2 & kk) != 0;
        Loop = (4 & kk) != 0;
        Hold = (8 & kk) != 0;
        Additive = (0x10 & kk) != 0;
        Cumulative = (0x20 & kk) != 0;

        Mode = TimeAttributeValueType.fromValue(readInt(r));

        return true;
    }

    // ------------------------------------------------------------------
    @Override public boolean writeRecordBody(DataBlockWriter w, IdCounter context)
    {
        // Each write runs only while every earlier one succeeded; the first failure short-circuits
        // the rest and false is returned.
        boolean ok = true;

        ok = ok && writeUInt(w, Id);

        // Packs the flags with the same bit values readRecordBody tests, e.g. Repeat and Hold set
        // give 1 | 8 = 9.
        int kk = 0;

        if(Repeat)     kk |= 1;
        if(Reverse)    kk |= 2;
        if(Loop)       kk |= 4;
        if(Hold)       kk |= 8;
        if(Additive)   kk |= 0x10;
        if(Cumulative) kk |= 0x20;

        ok = ok && writeUInt(w, kk);

        ok = ok && writeInt(w, Mode.getValue());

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
                + 4 // Id
                + 4 // bit flags
                + 4 // Mode
        ;
    }

    // ------------------------------------------------------------------
    public int Id;
    public boolean Repeat;
    public boolean Reverse;
    public boolean Loop;
    public boolean Hold;
    public boolean Additive;
    public boolean Cumulative;

    public TimeAttributeValueType Mode;

}
