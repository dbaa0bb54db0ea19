package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * The 16-byte header of one list override in ListPairContainer: the id of the list it overrides
 * (count), eight unused bytes, the number of level overrides that its ListRecord3 holds (flagsA),
 * two more flag bytes and an unused byte.
 */
class BinaryHeaderRecord extends RefCounted {

    public int count = 0;

    public byte flagsA = 0;

    public byte flagsB = 0;

    public byte flagsC = 0;

    public BinaryHeaderRecord() {
    }

    public boolean read(ByteArrayReader in) {
        this.count = BinaryIo.readInt(in);
        // two unused ints
        BinaryIo.readInt(in);
        BinaryIo.readInt(in);
        this.flagsA = BinaryIo.readByte(in);
        this.flagsB = BinaryIo.readByte(in);
        this.flagsC = BinaryIo.readByte(in);
        // unused byte
        BinaryIo.readByte(in);
        return true;
    }

    public boolean write(DataBlockWriter out) {
        return BinaryIo.writeInt(out, this.count)
            && BinaryIo.writeInt(out, 0)
            && BinaryIo.writeInt(out, 0)
            && BinaryIo.writeByte(out, this.flagsA)
            && BinaryIo.writeByte(out, this.flagsB)
            && BinaryIo.writeByte(out, this.flagsC)
            && BinaryIo.writeByte(out, (byte) 0);
    }
}
