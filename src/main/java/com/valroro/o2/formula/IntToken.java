/*
 * Holds two ints under token type 0, reading intA then intB and writing them back in the same
 * order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class IntToken extends Token
{
    protected int intA;
    protected int intB;
    
    public IntToken() {
        super((byte)0);
        this.intA = 0;
        this.intB = 0;
    }
    
    public int getIntA() {
        return this.intA;
    }
    
    public void setIntA(final int intA) {
        this.intA = intA;
    }
    
    public int getIntB() {
        return this.intB;
    }
    
    public void setIntB(final int intB) {
        this.intB = intB;
    }
    
    @Override
    public boolean readBody(final LittleEndianReader reader) {
        // intA is read first and intB second, and writeBody depends on this order.
        this.setIntA(BinaryIo.cursorPosition(reader));
        this.setIntB(BinaryIo.cursorPosition(reader));
        return true;
    }
    
    @Override
    public boolean writeBody(final PaddingWriter writer) {
        // intB is written only if the write of intA succeeded.
        boolean success = BinaryIo.writeInt(writer, this.getIntA());
        if (success) {
            success = BinaryIo.writeInt(writer, this.getIntB());
        }
        return success;
    }
    
    @Override
    public TextString toText() {
        // Always returns a new "0" string, whatever intA and intB hold.
        return new TextString("0");
    }
}
