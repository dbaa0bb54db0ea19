/*
 * Maps a motion-behaviour record body of 32 bytes: a flags word, six floats and a state word.
 * readRecordBody unpacks seven flag bits into booleans and reads the floats in field order, and
 * writeRecordBody packs the booleans and writes the same sequence. getDepth adds 4 for each of the
 * eight words on top of the base count.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A time motion behaviour record: option flags, six float values and a state value.
 */
class TimeMotionBehavior extends RepeatNode
{
    /**
     * Each flag maps to the bit in its name; bit 32 and all bits above 128 have no field, so they
     * are lost on a read-then-write.
     */
    public boolean   flag1;
    public boolean   flag2;
    public boolean   flag4;
    public boolean   flag8;
    public boolean   flag16;
    public boolean   flag64;
    public boolean   flag128;

    public float startValue;
    public float endValue;

    public float rate;
    public float offset;
    public float amplitude;

    public float duration;

    public int stateMask;

    /**
     * Every field starts at zero or false, so a new record writes an all-zero body.
     */
    public TimeMotionBehavior()
    {
        super((byte)0, (char)0, (char)TextEnums.RecordType.RT_TimeMotionBehavior.getValue());
        this.startValue = 0;
        this.rate = 0;
        this.flag16 = false;
        this.endValue = 0;
        this.flag64 = false;
        this.amplitude = 0;
        this.stateMask = 0;
        this.flag8 = false;
        this.flag1 = false;
        this.flag2 = false;
        this.flag4 = false;
        this.offset = 0;
        this.flag128 = false;
        this.duration = 0;
    }

    @Override
    public int getDepth()
    {
        int depth = super.getDepth();
        depth += 4; // flags
        depth += 4; // start
        depth += 4; // end
        depth += 4; // rate
        depth += 4; // offset
        depth += 4; // amplitude
        depth += 4; // duration
        depth += 4; // state
        return depth;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter parse)
    {
        // Example: flags 99 (64+32+2+1) sets flag1, flag2 and flag64; bit 32 is dropped, so a
        // later write emits 67.
        int flags = BinaryIo.cursorLength(reader);
        this.flag1 = (flags & 1) != 0;
        this.flag2 = (flags & 2) != 0;
        this.flag4 = (flags & 4) != 0;
        this.flag8 = (flags & 8) != 0;
        this.flag16 = (flags & 16) != 0;
        this.flag64 = (flags & 64) != 0;
        this.flag128 = (flags & 128) != 0;
        // The six floats are read in field order and must match the write order in writeRecordBody.
        this.startValue = BinaryIo.cursorFloat(reader);
        this.endValue = BinaryIo.cursorFloat(reader);
        this.rate = BinaryIo.cursorFloat(reader);
        this.offset = BinaryIo.cursorFloat(reader);
        this.amplitude = BinaryIo.cursorFloat(reader);
        this.duration = BinaryIo.cursorFloat(reader);
        this.stateMask = BinaryIo.cursorLength(reader);
        // Always reports success; nothing checks that the reader had 32 bytes left.
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter buffer, IdCounter cache)
    {
        int f = 0;
        if (this.flag1) f |= 1;
        if (this.flag2) f |= 2;
        if (this.flag4) f |= 4;
        if (this.flag8) f |= 8;
        if (this.flag16) f |= 16;
        if (this.flag64) f |= 64;
        if (this.flag128) f |= 128;
        // The && chain stops at the first failed write and returns false; bytes already written
        // stay in the buffer.
        if (BinaryIo.putInt(buffer, f) &&
            BinaryIo.writeFloat(buffer, this.startValue) &&
            BinaryIo.writeFloat(buffer, this.endValue) &&
            BinaryIo.writeFloat(buffer, this.rate) &&
            BinaryIo.writeFloat(buffer, this.offset) &&
            BinaryIo.writeFloat(buffer, this.amplitude) &&
            BinaryIo.writeFloat(buffer, this.duration) &&
            BinaryIo.putInt(buffer, this.stateMask))
            return true;
        return false;
    }

    @Override
    public void onDealloc()
    {
    }
}
