/*
 * Holds one char code and moves it through a binary stream as a four-char record: the code and
 * three '\0' padding chars are written, and on read the three padding chars are read and dropped.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CharMatchFunction extends RefCounted {
    public char code = 0;
    public boolean matchesChar(DataBlockWriter dataBlockWriter) {
        // The && chain stops at the first failed write and returns false.
        return BinaryIo.writeChar2(dataBlockWriter, code) && BinaryIo.writeChar2(dataBlockWriter, '\0')
                && BinaryIo.writeChar2(dataBlockWriter, '\0') && BinaryIo.writeChar2(dataBlockWriter, '\0');
    }

    public CharMatchFunction() {
        this.code = 0;
    }

    @Override
    public void onDealloc() {
    }

    public static int getMaxArgs() {
        return 8;
    }

    public boolean readChar(ByteArrayReader byteArrayReader) {
        this.code = BinaryIo.cursorChar(byteArrayReader);
        BinaryIo.cursorChar(byteArrayReader);
        BinaryIo.cursorChar(byteArrayReader);
        BinaryIo.cursorChar(byteArrayReader);
        return true;
    }
}
