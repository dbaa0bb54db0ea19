/*
 * Pairs a single flag byte with a DrawingGroup record, read and written in that order. readFrom
 * reads both and then hands the applier to the record's accept. matches writes the byte and then
 * the record, and reports whether both writes succeeded.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FlagsRecord5 extends RefCounted {
    public byte flags = 0;
    public DrawingGroup colorInfo = null;

    public FlagsRecord5() {
        this.flags = 0;
        this.colorInfo = new DrawingGroup();
    }

    public boolean readFrom(ByteArrayReader reader, PropertyApplier applier) {
        this.flags = BinaryIo.readByte(reader);

        boolean success = this.colorInfo.readRecord(reader);
        // The applier visits the record even when its read failed.
        this.colorInfo.accept(applier);

        return success;
    }

    public boolean matches(DataBlockWriter writer) {
        return BinaryIo.writeByte(writer, this.flags) && this.colorInfo.writeRecord(writer);
    }

    @Override
    public void onDealloc() {
        if (this.colorInfo != null) {
            colorInfo.release();
            this.colorInfo = null;
        }
    }

}//end of class FlagsRecord5
