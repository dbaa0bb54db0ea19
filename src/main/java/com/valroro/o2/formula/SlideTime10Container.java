/*
 * Body of two unsigned ints, stored as the lower and upper values of an IntPairRange and read and
 * written in that order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideTime10Container extends RepeatNode {
    public IntPairRange time = null;
    public SlideTime10Container() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_SlideTime10Atom.getValue());
        time = new IntPairRange();
    }

    @Override
    public boolean readRecordBody(ByteArrayReader input, IdCounter context) {
        // Reading always reports success, without checking the stream.
        boolean result = true;
        time.lower = BinaryIo.readUnsignedInt(input);
        time.upper = BinaryIo.readUnsignedInt(input);
        return result;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter output, IdCounter context) {
        boolean result = true;
        result = BinaryIo.writeUnsignedInt(output, time.lower) && result;
        // The upper value is written only if writing the lower one succeeded.
        result = result && BinaryIo.writeUnsignedInt(output, time.upper);
        return result;
    }

    @Override
    public void onDealloc() {
        if (time != null) { time.release(); time = null; }
    }
}
