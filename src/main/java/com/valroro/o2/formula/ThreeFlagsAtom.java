package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class ThreeFlagsAtom extends RefCounted
{
    public boolean hasFirst;
    public boolean hasSecond;
    public boolean hasThird;
    
    public ThreeFlagsAtom() {
        this.hasFirst = false;
        this.hasSecond = false;
        this.hasThird = false;
    }
    
    public int getSize() {
        return 2;
    }
    
    public boolean readRecord(final ByteArrayReader reader, final ParseContext parseContext) {
        final char flags = BinaryIo.readWord(reader);
        this.hasFirst = ((flags & '\u0001') != 0x0);
        this.hasSecond = ((flags & '\u0002') != 0x0);
        this.hasThird = ((flags & '\u0004') != 0x0);
        return true;
    }
    
    public boolean writeRecord(final DataBlockWriter writer, final ParseContext parseContext) {
        return BinaryIo.writeWord(writer, (char)((this.hasFirst ? 1 : 0) | (this.hasSecond ? 2 : 0) | (this.hasThird ? 4 : 0)));
    }
    
    @Override
    public void onDealloc() {
    }
}
