package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * One of the four 4-byte border entries of PackedHeader2 (top, left, bottom, right): line width,
 * border type, colour index and a flags byte (spacing, shadow, frame).
 */
class RackHeader extends RefCounted {

    public byte lineWidth = 0;

    public byte borderType = 0;

    public byte colorIndex = 0;

    public byte flags = 0;

    public RackHeader() {
    }

    public static int headerSize() {
        return 1 + 1 + 1 + 1;
    }

    public boolean readFrom(ByteArrayReader reader) {
        this.lineWidth = BinaryIo.readByte(reader);
        this.borderType = BinaryIo.readByte(reader);
        this.colorIndex = BinaryIo.readByte(reader);
        this.flags = BinaryIo.readByte(reader);
        return true;
    }

    public boolean equalsStream(DataBlockWriter writer) {
        return BinaryIo.writeByte(writer, this.lineWidth)
            && BinaryIo.writeByte(writer, this.borderType)
            && BinaryIo.writeByte(writer, this.colorIndex)
            && BinaryIo.writeByte(writer, this.flags);
    }
}
