/*
 * Reads and writes a body of five ints: persistId, a flag word, an ignored int, slideCount and
 * another ignored int.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlidePersistAtom extends RepeatNode
{
    public int persistId = 0;
    public boolean hasFlag = false;
    public int slideCount = 0;

    public SlidePersistAtom() {
        super((byte) 0, '\0', (char) RecordType.RT_SlidePersistAtom.getValue());
        persistId = 0;
        hasFlag = false;
        slideCount = 0;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
        persistId = BinaryIo.readIntValue(reader);
        // Only bit 4 of the flag word is kept, so when writing the word is 4 or 0 and its other
        // bits are lost.
        hasFlag = (BinaryIo.readIntValue(reader) & 4) != 0;
        BinaryIo.readIntValue(reader); // skipped
        slideCount = BinaryIo.readIntValue(reader);
        BinaryIo.readIntValue(reader); // skipped
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
        // The && chain stops at the first failed put, and the ignored ints go out as 0.
        return BinaryIo.putInt(writer, persistId)
            && BinaryIo.putInt(writer, hasFlag ? 4 : 0)
            && BinaryIo.putInt(writer, 0)
            && BinaryIo.putInt(writer, slideCount)
            && BinaryIo.putInt(writer, 0);
    }

    @Override
    public void onDealloc() {
    }
}
