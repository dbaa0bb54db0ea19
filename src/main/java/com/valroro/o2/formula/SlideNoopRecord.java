package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Reads and writes only what the base class handles and owns nothing, so dispose has nothing to
 * free.
 */
class SlideNoopRecord extends SizedCharRecord {
    public SlideNoopRecord() {
        super((byte) 0, (char) 3);
    }

    @Override
    public boolean acceptEntry(ByteArrayReader input, IdCounter context) {
        return super.acceptEntry(input, context);
    }

    @Override
    public boolean acceptChild(DataBlockWriter output, IdCounter context) {
        return super.acceptChild(output, context);
    }

    @Override
    public void onDealloc() {
    }
}
