/*
 * A record node of type RT_ViewInfoAtom whose body is, in order: a prefix structure, 24 unread
 * bytes, a second structure, two flag bytes and two trailing bytes. readRecordBody and
 * writeRecordBody walk this layout in the same order with the context cast to ParseContext, so a
 * written body has the same length as a read one. The skipped bytes are not kept: writing puts
 * zeros in their place and a zero char in the last two bytes.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ViewInfoRecord2 extends RepeatNode
{
    @Override
    public void onDealloc()
    {
        if (prefix != null)
        {
            prefix.release();
            prefix = null;
        }

        if (body != null)
        {
            body.release();
            body = null;
        }
    }

    public ViewInfoRecord2()
    {
        super((byte)0x0, '\0', (char)RecordType.RT_ViewInfoAtom.getValue());
        prefix = new PairCondition();
        body = new IntPairReader();
        flagOne = 0;
        flagTwo = 0;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader stream, IdCounter ctx)
    {
        ParseContext state = (ParseContext)ctx;
        boolean success = prefix.matches(stream, state);
        // The skip happens even when prefix fails, which keeps the stream aligned with the fixed
        // layout.
        stream.advance(24);    // Skip six ints
        success = success && body.read(stream, state);
        // The flags are read whatever the success so far.
        flagOne = BinaryIo.readByte(stream);
        flagTwo = BinaryIo.readByte(stream);

        // Process last 2 bytes (ignore)
        stream.advance(2);
        return success;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter stream, IdCounter ctx)
    {
        ParseContext state = (ParseContext)ctx;

        // The same matches call that reads the prefix is applied here to the writer.
        boolean success = prefix.matches(stream, state);

        // Six zero ints in place of the skipped bytes
        success = success && BinaryIo.writeInt(stream, 0);
        success = success && BinaryIo.writeInt(stream, 0);
        success = success && BinaryIo.writeInt(stream, 0);
        success = success && BinaryIo.writeInt(stream, 0);
        success = success && BinaryIo.writeInt(stream, 0);
        success = success && BinaryIo.writeInt(stream, 0);
        // body is written with matches, while reading used read.
        success = success && body.matches(stream, state);
        success = success && BinaryIo.writeByte(stream, flagOne);
        success = success && BinaryIo.writeByte(stream, flagTwo);

        // The two trailing bytes are written only if everything before them succeeded.
        if (success)
            success = BinaryIo.writeChar2(stream, '\0');

        return success;
    }

    public PairCondition prefix;
    public IntPairReader body;
    public byte flagOne, flagTwo;
}
