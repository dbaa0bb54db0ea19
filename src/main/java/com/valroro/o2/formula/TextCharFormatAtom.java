/*
 * Wraps one CharFormatExceptionRecord as the body of an RT_TextCharFormatExceptionAtom record,
 * passing reading, writing and sizing to it. getDepth adds the exception's recordSize to the base
 * value.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextCharFormatAtom extends RepeatNode {

    public TextCharFormatAtom() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_TextCharFormatExceptionAtom.getValue());
        exception = new CharFormatExceptionRecord();
    }

    @Override
    public int getDepth() {
        int size = super.getDepth();
        size += exception.recordSize();
        return size;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader r, IdCounter ctx) {
        // The IdCounter passed in must be a ParseContext, or the cast throws.
        return exception.readRecord(r, (ParseContext) ctx);
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter w, IdCounter ctx) {
        return exception.writeRecord(w, (ParseContext) ctx);
    }

    @Override
    public void onDealloc() {
        if (exception != null) {
            exception.release();
            exception = null;
        }
    }
    public CharFormatExceptionRecord exception = null;
}
