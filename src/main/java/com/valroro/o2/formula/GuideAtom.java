/*
 * Holds a guide record body made of a position read with the unsigned helper, followed by a signed
 * flags int, both starting at zero.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class GuideAtom extends RepeatNode {

    public int position = 0;
    public int flags = 0;

    public GuideAtom() {
        super((byte) 0, (char) 7, (char) TextEnums.RecordType.RT_GuideAtom.getValue());

        this.position = 0;
        this.flags = 0;
    }

    @Override
    public boolean readRecordBody(ByteArrayReader reader, IdCounter ctx) {
        // Always returns true; the order here must match writeRecordBody, which writes position
        // and then flags.
        this.position = BinaryIo.readUInt(reader);
        this.flags = BinaryIo.readInt(reader);
        return true;
    }

    @Override
    public boolean writeRecordBody(DataBlockWriter writer, IdCounter ctx) {
        return BinaryIo.writeUInt(writer, position)
                && BinaryIo.writeInt(writer, flags);
    }

    @Override
    public void onDealloc() {
    }
}
