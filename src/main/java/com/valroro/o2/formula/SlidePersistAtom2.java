/*
 * Holds one slide persist atom: a persistence id, a flags word of which one bit is kept, and a
 * value handed to the parse context when read. The body is five words, two of which are skipped on
 * read.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Slide persistence atom
 */
class SlidePersistAtom2 extends RepeatNode {
    /**
     * Persistence id
     */
    public int persistId;
    /**
     * Bit 4 of the flags word
     */
    public boolean hasDrawing;
    /**
     * Value reported to the parse context
     */
    public int slideCount;

    public SlidePersistAtom2() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_SlidePersistAtom.getValue());
        persistId = 0;
        hasDrawing = false;
        slideCount = 0;
        persistId = 0;
        hasDrawing = false;
        slideCount = 0;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
        ParseContext context = (ParseContext) counter;
        // The words are taken in the order id, flags, skipped, slideCount, skipped, and the flags
        // word keeps only mask 4.
        persistId = BinaryIo.cursorLength(reader);
        hasDrawing = (BinaryIo.cursorLength(reader) & 4) != 0;
        reader.advance(4);
        slideCount = BinaryIo.cursorLength(reader);
        reader.advance(4);
        // Reading always passes slideCount to registerId and returns true.
        context.registerId(slideCount);
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
        // Writes five words mirroring readRecordBody; the two skipped fields are written as 0, so
        // their original values are lost.
        boolean flag = BinaryIo.putInt(writer, persistId);
        // Only mask 4 is written back, so the other bits of the flags word that was read are lost.
        int i = hasDrawing ? 4 : 0;
        if (flag && BinaryIo.putInt(writer, i))
            flag = true;
        else
            flag = false;
        if (flag && BinaryIo.putInt(writer, 0))
            flag = true;
        else
            flag = false;
        if (flag && BinaryIo.putInt(writer, slideCount))
            flag = true;
        else
            flag = false;
        if (flag && BinaryIo.putInt(writer, 0))
            flag = true;
        else
            flag = false;
        return flag;
    }

    @Override
    public void onDealloc() {

    }
}
