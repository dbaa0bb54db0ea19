/*
 * Record of the SlideNumberMetaCharAtom type whose body is a single int held in value.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideNumberMetaChar extends RepeatNode {
    public int value = 0;

    public SlideNumberMetaChar() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_SlideNumberMetaCharAtom.getValue());
        value = 0;
    }

    @Override
    public int getDepth() {
        // Adds 4 bytes to the parent depth for the int body.
        return super.getDepth() + 4;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader input, IdCounter context) {
        // Reading always reports success, whatever the stream held.
        value = BinaryIo.readInt(input);
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter output, IdCounter context) {
        // Writes the same int back, so a read followed by a write keeps the body unchanged.
        return BinaryIo.writeInt(output, value);
    }

    @Override
    public void onDealloc() {

    }
}
