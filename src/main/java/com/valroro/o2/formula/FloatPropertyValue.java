/*
 * Adds a 4-byte float after the TimeVariant base body, with depth, reading and writing each
 * extended by that value.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FloatPropertyValue extends TimeVariant {
    public float value; //TL_TVT_Float

    public FloatPropertyValue () {
        super(TextEnums.TimeValueType.TL_TVT_Float);

        this.value = 0;
    }

    @Override
    public void  onDealloc () {
    }

    @Override
    public int getDepth () {
        // The extra 4 is the size of the float value.
        return super.getDepth() + 4;
    }

    @Override
    public boolean readRecordBody (ByteArrayReader reader, IdCounter counter) {
        // The base body comes first. Its result is returned whatever readFloat produces.
        final boolean success = super.readRecordBody(reader, counter);

        this.value = BinaryIo.readFloat( reader);

        return success;
    }

    @Override
    public boolean writeRecordBody (DataBlockWriter writer, IdCounter counter) {
        return super.writeRecordBody(writer, counter) && BinaryIo.writeFloat( writer, this.value);
    }
}
