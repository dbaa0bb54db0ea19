/*
 * Stores one hash value as the whole record body, reading and writing it with the unsigned int
 * helpers.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class HashCodeAtom extends RepeatNode {

    public int hash = 0;

    public HashCodeAtom() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_HashCodeAtom.getValue());

        this.hash = 0;
    }

    @Override
    public int getDepth() {
        // Adds 4 to whatever the base class reports, so a base depth of 8 gives 12.
        int sub = super.getDepth();
        return sub + 4;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter ctx) {
        this.hash = BinaryIo.readUInt(reader);
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter ctx) {
        return BinaryIo.writeUInt(writer, hash);
    }

    @Override
    public void onDealloc() {
    }
}
