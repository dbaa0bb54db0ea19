/*
 * Fixed-layout border record, read and written in one order: a packed string, a 16-bit style, two
 * 16-bit fields written as zero, then a 32-bit width. byteSize gives the matching total.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Border record: a packed string, a style, two unused 16-bit fields and a width.
 */
class BorderSpec extends Record {

    public BorderSpec() {
        super();
        this.border = new PackedString();
        this.style = 0;
        this.width = 0;
    }

    /* Returns the size of the record, in bytes. */
    public static int byteSize() {
        // Adds PackedString.size() to 2+2+2+4, which is ten bytes after the string.
        int size = 0;
        size += PackedString.size();
        size += 2;
        size += 2;
        size += 2;
        size += 4;
        return size;
    }

    @Override
    public boolean readFrom(ByteArrayReader dr) {
        boolean rc = true;
        // Only the string read feeds rc; the style, the two skipped fields and the width are read
        // whatever it returns.
        rc = rc && border.read(dr);
        style = BinaryIo.readChar2(dr);
        dr.seek(2);
        dr.seek(2);
        width = BinaryIo.readInt(dr);
        return rc;
    }

    @Override
    public boolean writeTo(DataBlockWriter dw) {
        boolean rc = true;
        // Short-circuiting skips every write after the first one that fails.
        rc = rc && border.write(dw);
        rc = rc && BinaryIo.writeChar2(dw, style);
        rc = rc && BinaryIo.writeWord(dw, '\0');
        rc = rc && BinaryIo.writeWord(dw, '\0');
        rc = rc && BinaryIo.writeInt(dw, width);
        return rc;
    }

    @Override
    public void onDealloc() {
        if (border != null) {
            border.release();
            border = null;
        }
    }

    public PackedString border = null;
    public char style = 0;
    public int width = 0;

}
