/*
 * A record with a fixed size of 4 whose read and write report success without touching the reader
 * or the writer.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FixedSizeRecord2 extends Record {

    public static int recordSize() {
        return 4;
    }

    @Override
    public boolean readFrom(ByteArrayReader r) {
        return true;
    }

    @Override
    public boolean writeTo(DataBlockWriter w) {
        return true;
    }

    @Override
    public void onDealloc() {
    }

}
