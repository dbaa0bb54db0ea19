/*
 * Holds the three-byte body of a slide view info atom. A leading byte is skipped on read and
 * written as zero, and it is followed by the one-byte values flagA and flagB.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class SlideViewInfoAtom extends RepeatNode
{
    public byte flagA;
    public byte flagB;

    public SlideViewInfoAtom() {
        super((byte)0, (char)0, (char)TextEnums.RecordType.RT_SlideViewInfoAtom.getValue());
        this.flagA = '\0';
        this.flagB = '\0';
    }

    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        // The first byte is skipped, not stored, so whatever it held becomes 0 when the record is
        // written back.
        reader.advance(1);
        this.flagA = BinaryIo.readByte(reader);
        this.flagB = BinaryIo.readByte(reader);
        return true;
    }

    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        return BinaryIo.writeByte(writer, (byte)0) && BinaryIo.writeByte(writer, this.flagA) && BinaryIo.writeByte(writer, this.flagB);
    }

    @Override
    public void onDealloc() {
    }
}
