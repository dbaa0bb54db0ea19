/*
 * Stores one int time variant value. A 4-byte int follows the TimeVariant fields, whose base is
 * constructed with the int value type.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class IntVariantRecordE extends TimeVariant {
    public int value;

    public IntVariantRecordE() {
        super(TextEnums.TimeValueType.TL_TVT_Int);
        this.value = 0;
        this.value = 0;
    }

    @Override
    public int getDepth() {
        // The base depth plus 4 bytes covers the trailing int.
        return super.getDepth() + 4;
    }

    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        final boolean ok = super.readRecordBody(reader, context);
        this.value = BinaryIo.readInt(reader);
        return ok;
    }

    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        // The base fields go first, and the int follows only if they were written.
        return super.writeRecordBody(writer, context) && BinaryIo.writeInt(writer, this.value);
    }

    @Override
    public void onDealloc() {
    }
}
