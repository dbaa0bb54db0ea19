/*
 * Record whose readFrom and writeTo neither read nor write anything and always succeed; getSize
 * reports a fixed size of 4.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FixedSizeRecord extends Record {
    public static int getSize() { return 4; }
    @Override
    public boolean readFrom(ByteArrayReader input) {
        return true;
    }
    @Override
    public boolean writeTo(DataBlockWriter output) {
        return true;
    }

    @Override
    public void onDealloc() {

    }
}
