package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A date and time of the slide synchronisation atom (SystemTime): year, month, day of week, day,
 * hour, minute, second and milliseconds, 16 bits each.
 */
class ByteArrayReaderPair extends RefCounted {
    public char[] fields = new char[8];

    public int size() {
        return 16;
    }

    public boolean readFrom(ByteArrayReader input, ParseContext context) {
        for (int i = 0; i < fields.length; i++) {
            fields[i] = BinaryIo.readChar(input);
        }
        return true;
    }

    public boolean writeTo(DataBlockWriter output, ParseContext context) {
        boolean ok = true;
        for (int i = 0; ok && i < fields.length; i++) {
            ok = BinaryIo.writeChar2(output, fields[i]);
        }
        return ok;
    }
}
