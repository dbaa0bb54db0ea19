package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Fourteen bytes of fields that are skipped on read and always written as zero.
 */
class MetaBlock extends RefCounted {

    //--------------- public methods ---------------

    public MetaBlock() {
    }

    public static int size() {
        int sz = 0;
        sz += 4; // Zero1
        sz += 4; // Zero2
        sz += 2; // Zero3
        sz += 4; // Field
        return sz;
    }

    // Reads the record data from a data-block reader; the values are skipped.
    public boolean read(ByteArrayReader reader) {
        // Always true; the values read are dropped, so any input is accepted.
        boolean __result = true;
        
        BinaryIo.readInt(reader);
        BinaryIo.readInt(reader);
        BinaryIo.readChar(reader);
        BinaryIo.readInt(reader);
        
        return __result;
    }

    // Writes zeros for all fields onto a data block writer.
    public boolean write(DataBlockWriter writer) {
        // Field order and widths (int, int, char, int) must stay in step with read() and size().
        return BinaryIo.putInt(writer, 0)
            && BinaryIo.putInt(writer, 0)
            && BinaryIo.writeChar2(writer, '\0')
            && BinaryIo.putInt(writer, 0);
    }

    //--------------- RefCounted methods ---------------

    // Nothing to release.
    @Override
    public void onDealloc() {
    }

}
