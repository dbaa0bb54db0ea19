package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Adds no behavior of its own and reads and writes exactly as StringPropertyValue does.
 */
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
    public boolean acceptEntry (ByteArrayReader reader, IdCounter counter) {
        return super.acceptEntry(reader, counter);
    }

    @Override
    public boolean acceptChild (DataBlockWriter writer, IdCounter counter)  {
        return super.acceptChild(writer, counter);
    }
}
