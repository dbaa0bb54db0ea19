/*
 * Stores one int time variant value. A 4-byte int follows the TimeVariant fields, and the base is
 * set up with the int value type.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class IntVariantRecordC extends TimeVariant {
    public int value;

    public IntVariantRecordC() {
        super(TextEnums.TimeValueType.TL_TVT_Int);
        this.value = 0;
        this.value = 0;
    }

    @Override
    public int getDepth() {
        final int size = super.getDepth();
        // The trailing int accounts for the extra 4 bytes on top of the base depth.
        return size + 4;
    }

    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        final boolean ok = super.readRecordBody(reader, context);
        this.value = BinaryIo.readInt(reader);
        return ok;
    }

    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        // The int is written after the base fields, and only if they succeed.
        return super.writeRecordBody(writer, context) && BinaryIo.writeInt(writer, this.value);
    }

    @Override
    public void onDealloc() {
    }
}
