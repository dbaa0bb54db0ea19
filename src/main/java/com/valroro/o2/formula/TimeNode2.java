/*
 * Maps a time-node record body of 32 bytes. The body holds a zero word, the parent id, the node
 * type, the child count, four zero words or bytes, the sequence and a flags word. readRecordBody
 * skips the padding and unpacks four flag bits, and writeRecordBody writes zeros in the padding
 * slots. getDepth adds the same widths on top of the base count.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A time node record.
 */
class TimeNode2 extends RepeatNode
{
    public int           parentId;
    /**
     * Stored as the enum; readRecordBody builds it with fromValue and writeRecordBody writes
     * getValue back.
     */
    public TextEnums.TimeNodeType nodeType;
    public int           childCount;
    public int           sequence;
    /**
     * Each flag maps to its named bit; bit 4 and all bits above 16 are not kept, so a round trip
     * clears them.
     */
    public boolean       flag1;
    public boolean       flag2;
    public boolean       flag8;
    public boolean       flag16;

    public TimeNode2()
    {
        super((byte)0, (char)0, (char)TextEnums.RecordType.RT_TimeNode.getValue());
        this.parentId = 0;
        this.nodeType = TextEnums.TimeNodeType.TL_TNT_Parallel;
        this.childCount = 0;
        this.sequence = 0;
        this.flag1 = false;
        this.flag2 = false;
        this.flag8 = false;
        this.flag16 = false;
    }

    @Override
    public int getDepth()
    {
        // Sum of body widths: 4+4+4+4+4+1+1+1+1+4+4 = 32.
        int depth = super.getDepth();
        depth += 4; // unused
        depth += 4; // parent
        depth += 4; // type
        depth += 4; // count
        depth += 4; // unused
        depth += 1; // unused
        depth += 1; // unused
        depth += 1; // unused
        depth += 1; // unused
        depth += 4; // sequence
        depth += 4; // flags
        return depth;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter parse)
    {
        // Reads skip 4 bytes, then 1 and 3 bytes; together these match the four padding bytes that
        // writeRecordBody writes.
        reader.advance(4); // unused
        this.parentId = BinaryIo.cursorLength(reader);
        this.nodeType = TextEnums.TimeNodeType.fromValue(BinaryIo.readInt(reader));
        this.childCount = BinaryIo.cursorLength(reader);
        // Whatever the file holds in these 8 skipped bytes is discarded; a rewrite emits zeros
        // there.
        reader.advance(4); // unused
        reader.advance(1); // unused
        reader.advance(3); // unused
        this.sequence = BinaryIo.readInt(reader);
        // Example: flags 29 (16+8+4+1) sets flag1, flag8 and flag16; bit 4 is dropped, so a
        // rewrite writes 25.
        int flags = BinaryIo.cursorLength(reader);
        this.flag1 = (flags & 1) != 0;
        this.flag2 = (flags & 2) != 0;
        this.flag8 = (flags & 8) != 0;
        this.flag16 = (flags & 16) != 0;
        // Always true; it does not check that 32 bytes were available.
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter buffer, IdCounter cache)
    {
        // Stops at the first failed write; the flags word is only built and written once every
        // earlier field succeeds.
        if (BinaryIo.putInt(buffer, 0) &&
            BinaryIo.putInt(buffer, this.parentId) &&
            BinaryIo.writeInt(buffer, this.nodeType.getValue()) &&
            BinaryIo.putInt(buffer, this.childCount) &&
            BinaryIo.putInt(buffer, 0) &&
            BinaryIo.writeByte(buffer, (byte)0) &&
            BinaryIo.writeByte(buffer, (byte)0) &&
            BinaryIo.writeByte(buffer, (byte)0) &&
            BinaryIo.writeByte(buffer, (byte)0) &&
            BinaryIo.writeInt(buffer, this.sequence))
        {
            int flags = 0;
            if (this.flag1) flags |= 1;
            if (this.flag2) flags |= 2;
            if (this.flag8) flags |= 8;
            if (this.flag16) flags |= 16;
            return BinaryIo.putInt(buffer, flags);
        }
        return false;
    }

    @Override
    public void onDealloc()
    {
    }
}
