/*
 * Adds a single byte flag after the TimeVariant base body. Depth, reading and writing each add
 * that one byte on top of the base handling.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class BoolPropertyValue extends TimeVariant {
    public byte value;

    public BoolPropertyValue () {
        super(TextEnums.TimeValueType.TL_TVT_Bool);

        this.value = 0;
    }

    @Override
    public void onDealloc () {
    }

    @Override
    public int getDepth () {
        // The extra 1 is the byte stored in value.
        return super.getDepth() + 1;
    }

    @Override
    public boolean readRecordBody (ByteArrayReader reader, IdCounter counter) {
        // The base body is read first, so the byte that follows lines up. The base result is
        // returned, and the byte read does not affect it.
        final boolean success = super.readRecordBody(reader, counter);

        this.value = BinaryIo.readByte( reader);

        return success;
    }

    @Override
    public boolean writeRecordBody (DataBlockWriter writer, IdCounter counter) {
        return super.writeRecordBody(writer, counter) && BinaryIo.writeByte( writer, this.value);
    }
}
