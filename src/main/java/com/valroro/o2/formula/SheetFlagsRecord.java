package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SheetFlagsRecord extends RefCounted
{
    public boolean isLocked;
    public boolean showGridlines;
    public boolean showFormulas;
    public boolean showHeaders;
    public boolean frozen;
    public boolean selected;
    public boolean zoomed;
    public boolean active;
    public boolean flag10;
    public boolean flag11;
    public boolean flag12;
    public boolean flag13;
    public boolean flag15;
    public char lowBits;
    public boolean highBit;
    public byte highByte;
    public int intA;
    public int intB;
    public int intC;
    public int intD;
    public char charA;
    public int intE;
    public char charB;
    public char charC;
    
    public SheetFlagsRecord() {
        this.isLocked = false;
        this.showGridlines = false;
        this.showFormulas = false;
        this.showHeaders = false;
        this.frozen = false;
        this.selected = false;
        this.zoomed = false;
        this.active = false;
        this.flag10 = false;
        this.flag11 = false;
        this.flag12 = false;
        this.flag13 = false;
        this.flag15 = false;
        this.lowBits = '\0';
        this.highBit = false;
        this.highByte = 0;
        this.intA = 0;
        this.intB = 0;
        this.intC = 0;
        this.intD = 0;
        this.charA = '\0';
        this.intE = 0;
        this.charB = '\0';
        this.charC = '\0';
    }
    
    public boolean readFlags(final ByteArrayReader reader) {
        final char flags = BinaryIo.readChar2(reader);
        final char extra = BinaryIo.readChar2(reader);
        this.isLocked = ((flags & '\u0001') != 0x0);
        this.showGridlines = ((flags & '\u0004') != 0x0);
        this.showFormulas = ((flags & '\b') != 0x0);
        this.showHeaders = ((flags & '\u0010') != 0x0);
        this.frozen = ((flags & '@') != 0x0);
        this.selected = ((flags & '\u0080') != 0x0);
        this.zoomed = ((flags & '\u0100') != 0x0);
        this.active = ((flags & '\u0200') != 0x0);
        this.flag10 = ((flags & '\u0400') != 0x0);
        this.flag11 = ((flags & '\u0800') != 0x0);
        this.flag12 = ((flags & '\u1000') != 0x0);
        this.flag13 = ((flags & '\u2000') != 0x0);
        this.flag15 = ((flags & '\u8000') != 0x0);
        this.lowBits = (char)(extra & '\u007f');
        this.highBit = ((extra & '\u0080') != 0x0);
        this.highByte = (byte)((extra & '\uff00') >>> 8);
        this.intA = BinaryIo.cursorPosition(reader);
        this.intB = BinaryIo.cursorPosition(reader);
        // unused field, written back as zero
        BinaryIo.cursorPosition(reader);
        this.intC = BinaryIo.cursorPosition(reader);
        this.intD = BinaryIo.cursorPosition(reader);
        this.charA = BinaryIo.readChar2(reader);
        // unused field, written back as zero
        BinaryIo.readChar2(reader);
        this.intE = BinaryIo.cursorPosition(reader);
        this.charB = BinaryIo.readChar2(reader);
        this.charC = BinaryIo.readChar2(reader);
        return true;
    }
    
    public boolean writeFlags(final DataBlockWriter writer) {
        char flags = '\0';
        flags |= (char)(this.isLocked ? '\u0001' : '\0');
        flags |= (char)(this.showGridlines ? '\u0004' : '\0');
        flags |= (char)(this.showFormulas ? '\b' : '\0');
        flags |= (char)(this.showHeaders ? '\u0010' : '\0');
        flags |= (char)(this.frozen ? '@' : '\0');
        flags |= (char)(this.selected ? '\u0080' : '\0');
        flags |= (char)(this.zoomed ? '\u0100' : '\0');
        flags |= (char)(this.active ? '\u0200' : '\0');
        flags |= (char)(this.flag10 ? '\u0400' : '\0');
        flags |= (char)(this.flag11 ? '\u0800' : '\0');
        flags |= (char)(this.flag12 ? '\u1000' : '\0');
        flags |= (char)(this.flag13 ? '\u2000' : '\0');
        flags |= (char)(this.flag15 ? '\u8000' : '\0');
        char extra = (char)(this.lowBits & '\u007f');
        extra |= (char)(this.highBit ? '\u0080' : '\0');
        extra |= (char)(this.highByte << 8);
        boolean error = BinaryIo.writeChar2(writer, flags);
        if (error) {
            error = BinaryIo.writeChar2(writer, extra);
        }
        if (error) {
            error = BinaryIo.writeInt(writer, this.intA);
        }
        if (error) {
            error = BinaryIo.writeInt(writer, this.intB);
        }
        if (error) {
            error = BinaryIo.writeInt(writer, 0);
        }
        if (error) {
            error = BinaryIo.writeInt(writer, this.intC);
        }
        if (error) {
            error = BinaryIo.writeInt(writer, this.intD);
        }
        if (error) {
            error = BinaryIo.writeChar2(writer, this.charA);
        }
        if (error) {
            error = BinaryIo.writeChar2(writer, '\0');
        }
        if (error) {
            error = BinaryIo.writeInt(writer, this.intE);
        }
        if (error) {
            error = BinaryIo.writeChar2(writer, this.charB);
        }
        if (error) {
            error = BinaryIo.writeChar2(writer, this.charC);
        }
        return error;
    }
    
    @Override
    public void onDealloc() {
    }
}
