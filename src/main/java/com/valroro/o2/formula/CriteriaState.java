package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Holds an operand string and a byte offset. The string is released with the object.
 */
class CriteriaState extends RefCounted {
    public TextString value = null;
    public int index = 0;


    public CriteriaState() {
        value = null;
        index = 0;
    }


    public CriteriaState(TextString str) {
        value = BinaryIo.toOperand(str, false, TriState._invalid_bool);
        index = 0;
    }


    /**
     * Stores the size of the entry's extra data and moves the reader past it, and always reports
     * success.
     */
    public boolean readIndex(ByteArrayReader source, int offset) {
        index = offset;
        source.advance(offset);

        return true;
    }


    public boolean checkIndex(DataBlockWriter destination) {
        boolean success = true;
        // Writes as many bytes of extra data as readIndex skipped (zero bytes: they are not kept).
        success = destination.writePadding(index);

        return success;
    }


    @Override
    public void onDealloc() {
        if (value != null) {
            value.release();
            value = null;
        }
    }

}
