/*
 * Adds a 4-byte int after the TimeVariant base body, with depth, reading and writing each extended
 * by that value.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class IntPropertyValue extends TimeVariant {
    public int value; //TL_TVT_Int

    public IntPropertyValue () {
        super(TextEnums.TimeValueType.TL_TVT_Int);

        this.value = 0;
    }

    @Override
    public void onDealloc () {
    }

    @Override
    public int getDepth () {
        // The extra 4 is the size of the int value.
        return super.getDepth() + 4;
    }

    @Override
    public boolean readRecordBody (ByteArrayReader reader, IdCounter counter) {
        // The base body comes first. Its result is returned whatever readInt produces.
        final boolean success = super.readRecordBody(reader, counter);

        this.value = BinaryIo.readInt( reader);

        return success;
    }

    @Override
    public boolean writeRecordBody (DataBlockWriter writer, IdCounter counter) {
        return super.writeRecordBody(writer, counter) && BinaryIo.writeInt( writer, this.value);
    }
}
