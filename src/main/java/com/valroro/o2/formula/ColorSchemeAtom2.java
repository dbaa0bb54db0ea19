/*
 * Reads and writes a fixed 10-byte entry made of a 2-byte color index, a 4-byte color value and 4
 * reserved bytes. read skips the reserved bytes and write always fills them with -1.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ColorSchemeAtom2 extends RefCounted {

    public ColorSchemeAtom2() {
        // A new entry starts with index 0x0100 and value 0.
        this.colorIndex = (char)0x0100;
        this.colorValue = 0;
    }

    public char colorIndex;
    public int colorValue;

    public static char getSize() {
        // color index + color value + reserved
        return (char) ((char) ((char) 2 + 4) + 4);
    }

    public boolean read(ByteArrayReader r) {
        this.colorIndex = BinaryIo.readChar(r);
        this.colorValue = BinaryIo.readIntValue(r);
        // The reserved bytes are not kept, so whatever was read there is lost on write.
        r.advance(4); // skipping over the reserved value
        return true;
    }

    public boolean write(DataBlockWriter w) {
        boolean ok = true;
        ok = ok && BinaryIo.writeChar2(w, this.colorIndex);
        ok = ok && BinaryIo.putInt(w, this.colorValue);
        ok = ok && BinaryIo.writeInt(w, -1);
        return ok;
    }

    @Override
    public void onDealloc() {
    }
}
