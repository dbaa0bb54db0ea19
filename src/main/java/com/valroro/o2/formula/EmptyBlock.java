package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Record with no payload; readFrom and writeTo touch no bytes, but size() reports six bytes
 * regardless.
 */
class EmptyBlock extends Record {

    //--------------- public methods ---------------

    public static int size() {
        // Three 2-byte fields, 6 in total.
        return 2 + 2 + 2;
    }

    //--------------- Record methods ---------------

    // Nothing is read; the record carries no data.
    @Override
    public boolean readFrom(ByteArrayReader reader) {
        return true;
    }

    // Nothing is written; the record carries no data.
    @Override
    public boolean writeTo(DataBlockWriter writer) {
        return true;
    }

    // Nothing to release.
    @Override
    public void onDealloc() {
    }

}
