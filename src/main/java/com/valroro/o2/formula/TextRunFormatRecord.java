/*
 * Pairs a 4-byte start index with a CharFormatExceptionRecord. Reading takes the index then the
 * format, writing emits them in the same order, and recordSize is 4 plus the format's size.
 * textLength is set only by the constructor and is not read or written with the record.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextRunFormatRecord extends RefCounted {

    public TextRunFormatRecord(int length) {
        startIndex = 0;
        format = new CharFormatExceptionRecord();
        textLength = length;
    }

    public void applyTo(ShapeGroup2 g) {
        format.applyTo(g);
    }

    public boolean readRecord(ByteArrayReader r, ParseContext ctx) {
        startIndex = BinaryIo.cursorLength(r);
        return format.readRecord(r, ctx);
    }

    public boolean writeRecord(DataBlockWriter w, ParseContext ctx) {
        boolean ok = true;
        if (BinaryIo.writeInt(w, startIndex)) {
            ok = true;
        } else {
            ok = false;
        }
        // The format is not written once the index write has failed.
        if (ok && format.writeRecord(w, ctx)) {
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }

    public int recordSize() {
        int size = 0;
        size += 4;
        size += format.recordSize();
        return size;
    }

    @Override
    public void onDealloc() {
        if (format != null) {
            format.release();
            format = null;
        }
    }
    public int startIndex = 0;
    public CharFormatExceptionRecord format = null;
    public int textLength = 0;
}
