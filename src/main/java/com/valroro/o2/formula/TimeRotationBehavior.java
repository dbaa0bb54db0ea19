/*
 * Maps a rotation-behaviour record body of 20 bytes: a flags word, three floats and an order word.
 * readRecordBody splits the low four flag bits into booleans and reads the rest in field order.
 * writeRecordBody recombines them and writes the same sequence. getDepth adds 4 per word to the
 * base count.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A time rotation behaviour record: option flags, three float values and an order value.
 */
class TimeRotationBehavior extends RepeatNode
{
    /**
     * Flags for bits 1, 2, 4 and 8; higher bits are discarded on read and written back as zero.
     */
    public boolean   flag1;
    public boolean   flag2;
    public boolean   flag4;
    public boolean   flag8;

    public float         x;
    public float         y;
    public float         z;

    public int           order;

    /**
     * All fields start at zero or false, giving an all-zero body if written unchanged.
     */
    public TimeRotationBehavior()
    {
        super((byte)0, (char)0, (char)TextEnums.RecordType.RT_TimeRotationBehavior.getValue());
        this.x = 0;
        this.flag1 = false;
        this.flag8 = false;
        this.y = 0;
        this.z = 0;
        this.order = 0;
        this.flag2 = false;
        this.flag4 = false;
    }

    @Override
    public int getDepth()
    {
        int depth = super.getDepth();
        depth += 4; // flags
        depth += 4; // x
        depth += 4; // y
        depth += 4; // z
        depth += 4; // order
        return depth;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter parse)
    {
        // Example: flags 11 (8+2+1) sets flag1, flag2 and flag8 and leaves flag4 false.
        int flags = BinaryIo.cursorLength(reader);
        this.flag1 = (flags & 1) != 0;
        this.flag2 = (flags & 2) != 0;
        this.flag4 = (flags & 4) != 0;
        this.flag8 = (flags & 8) != 0;
        this.x = BinaryIo.cursorFloat(reader);
        this.y = BinaryIo.cursorFloat(reader);
        this.z = BinaryIo.cursorFloat(reader);
        this.order = BinaryIo.cursorLength(reader);
        // Always succeeds; the reader's remaining length is not checked.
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

        // The write order must mirror readRecordBody; the chain stops at the first failure.
        return BinaryIo.putInt(buffer, f) &&
                BinaryIo.writeFloat(buffer, this.x) &&
                BinaryIo.writeFloat(buffer, this.y) &&
                BinaryIo.writeFloat(buffer, this.z) &&
                BinaryIo.putInt(buffer, this.order);
    }

    @Override
    public void onDealloc()
    {
    }
}
