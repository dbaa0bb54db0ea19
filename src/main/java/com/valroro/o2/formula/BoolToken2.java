/*
 * Stores a boolean formula operand under token type 4 with three extra fields. flag, boolType,
 * charValue and intValue are read and written in that same order, so a read followed by a write
 * reproduces the field sequence.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class BoolToken2 extends Token
{
    protected boolean flag;
    protected byte boolType;
    protected char charValue;
    protected int intValue;
    
    public BoolToken2() {
        super((byte)4);
        this.flag = false;
        this.boolType = 0;
        this.charValue = '\0';
        this.intValue = 0;
    }
    
    public boolean getFlag() {
        return this.flag;
    }
    
    public void setFlag(final boolean flag) {
        this.flag = flag;
    }
    
    public byte getBoolType() {
        return this.boolType;
    }
    
    public void setBoolType(final byte boolType) {
        this.boolType = boolType;
    }
    
    public char getCharValue() {
        return this.charValue;
    }
    
    public void setCharValue(final char charValue) {
        this.charValue = charValue;
    }
    
    public int getIntValue() {
        return this.intValue;
    }
    
    public void setIntValue(final int intValue) {
        this.intValue = intValue;
    }
    
    @Override
    public boolean readBody(final LittleEndianReader reader) {
        // The order of these four reads must match writeBody. The method returns true whatever the
        // reader yields.
        this.setFlag(BinaryIo.hasCursorData(reader));
        this.setBoolType(BinaryIo.readByte(reader));
        this.setCharValue(BinaryIo.readChar2(reader));
        this.setIntValue(BinaryIo.cursorPosition(reader));
        return true;
    }
    
    @Override
    public boolean writeBody(final PaddingWriter writer) {
        // Each write runs only while the earlier ones succeeded, so a failure stops the body part
        // way and returns false.
        boolean success = BinaryIo.writeBoolean(writer, this.getFlag());
        if (success) {
            success = BinaryIo.writeByte(writer, this.getBoolType());
        }
        if (success) {
            success = BinaryIo.writeChar2(writer, this.getCharValue());
        }
        if (success) {
            success = BinaryIo.writeInt(writer, this.getIntValue());
        }
        return success;
    }
    
    @Override
    public TextString toText() {
        // The text depends on flag alone: true renders as TRUE and false as FALSE, and boolType
        // and the numeric fields are ignored.
        TextString text = BinaryIo.stringOrDefault(this.getFlag() ? "TRUE" : "FALSE", false, TriState._invalid_bool);
        return text;
    }
}
