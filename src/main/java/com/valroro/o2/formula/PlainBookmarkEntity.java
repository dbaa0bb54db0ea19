/*
 * Passes depth, reading and writing straight to StringPropertyValue, so its records have exactly
 * the parent's layout and size.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PlainBookmarkEntity extends StringPropertyValue {
    /**
     * Declares no fields of its own, so the implicit parent constructor does all the setup.
     */
    public PlainBookmarkEntity() {
    }

    @Override
    public int getDepth() {
        return super.getDepth();
    }

    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        return super.readRecordBody(reader, context);
    }

    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        return super.writeRecordBody(writer, context);
    }
}
