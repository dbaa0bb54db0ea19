/*
 * Adds no behaviour of its own. Every override forwards straight to StringPropertyValue, so reads,
 * writes and depths match that class exactly.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class StringValueRecord extends StringPropertyValue {
    // Constructor
    public StringValueRecord () {
        super();
    }

    // Get the depth (size) of this atom for parsing
    @Override
    public int getDepth () {
        return super.getDepth();
    }

    @Override
    public boolean readRecordBody (ByteArrayReader reader, IdCounter counter) {
        return super.readRecordBody(reader, counter);
    }

    @Override
    public boolean writeRecordBody (DataBlockWriter writer, IdCounter counter)  {
        return super.writeRecordBody(writer, counter);
    }
}
