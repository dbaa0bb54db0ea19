/*
 * SizedCharRecord set up with the values 0 and 3. Its read and write only pass through to the
 * parent, and its onDealloc has nothing to free.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideNoopRecord extends SizedCharRecord {
    public SlideNoopRecord() {
        super((byte) 0, (char) 3);
    }

    @Override
    public boolean readRecordBody(ByteArrayReader input, IdCounter context) {
        return super.readRecordBody(input, context);
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter output, IdCounter context) {
        return super.writeRecordBody(output, context);
    }

    @Override
    public void onDealloc() {
    }
}
