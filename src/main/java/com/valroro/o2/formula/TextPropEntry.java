/*
 * Holds one entry of a text property list: an int charCount followed by a char, read and written
 * in that order, with getSize fixed at 6.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextPropEntry extends RefCounted
{
    public int charCount = 0;
    public char flagChar = '\0';

    public TextPropEntry() {
        charCount = 0;
        flagChar = '\0';
    }

    public int getSize() {
        // The size is fixed whatever values are held; MasterTextProps adds it to its depth once
        // per entry.
        return 6;
    }

    public boolean readEntry(ByteArrayReader reader, ParseContext idCounter) {
        charCount = BinaryIo.readIntValue(reader);
        flagChar = BinaryIo.readCharValue(reader);
        return true;
    }

    public boolean writeEntry(DataBlockWriter writer, ParseContext idCounter) {
        return BinaryIo.putInt(writer, charCount)
            && BinaryIo.writeChar2(writer, flagChar);
    }

    @Override
    public void onDealloc() {
    }
}
