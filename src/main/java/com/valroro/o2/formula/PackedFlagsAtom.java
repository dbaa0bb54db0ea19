package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class PackedFlagsAtom extends Record
{
    public int id;
    public IntQuad anchor;
    public byte kindA;
    public byte kindB;
    public byte levelA;
    public byte levelB;
    public boolean hasFlagA;
    public boolean hasFlagB;
    // bit 0 of the flags: the shape anchors in a header or footer
    public boolean header;
    
    public PackedFlagsAtom() {
        this.id = 0;
        this.anchor = null;
        this.kindA = '\0';
        this.kindB = '\0';
        this.levelA = '\0';
        this.levelB = '\0';
        this.hasFlagA = false;
        this.hasFlagB = false;
        this.id = 0;
        this.anchor = new IntQuad();
        this.kindA = 0;
        this.kindB = 0;
        this.levelA = 0;
        this.levelB = 0;
        this.hasFlagA = false;
        this.hasFlagB = false;
    }
    
    public static char getRecordType() {
        return '\u001a';
    }
    
    @Override
    public boolean readFrom(final ByteArrayReader reader) {
        this.id = BinaryIo.readInt(reader);
        boolean b = this.anchor.read(reader);
        final char flags = BinaryIo.readWord(reader);
        this.header = (flags & 0x1) != 0x0;
        this.kindA = (byte)((flags & '\u0006') >>> 1);
        this.kindB = (byte)((flags & '\u0018') >>> 3);
        this.levelA = (byte)((flags & '\u01e0') >>> 5);
        this.levelB = (byte)((flags & '\u1e00') >>> 9);
        this.hasFlagA = ((flags & 0x4000) != 0x0);
        this.hasFlagB = ((flags & 0x8000) != 0x0);
        // reserved
        BinaryIo.readInt(reader);
        return b;
    }
    
    @Override
    public boolean writeTo(final DataBlockWriter writer) {
        boolean b = BinaryIo.writeInt(writer, this.id) && this.anchor.matches(writer);
        final char flags = (char)((this.header ? 1 : 0) | ((this.kindA & 0x3) << 1) | ((this.kindB & 0x3) << 3) | ((this.levelA & 0xF) << 5) | ((this.levelB & 0xF) << 9) | (this.hasFlagA ? 16384 : 0) | (this.hasFlagB ? 32768 : 0));
        b = (b && BinaryIo.writeWord(writer, flags));
        b = (b && BinaryIo.writeInt(writer, 0));
        return b;
    }
    
    @Override
    public void onDealloc() {
        if (this.anchor != null) {
            this.anchor.release();
            this.anchor = null;
        }
    }
}
