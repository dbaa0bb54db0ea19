/*
 * Stores an error operand under token type 16: an error code, an error type, a 16-bit value and an
 * int, read and written in that order. toText maps the code to its error string through
 * CellValueCodec.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ErrorToken extends Token
{
    protected byte errCode;
    protected byte errType;
    protected char charValue;
    protected int intValue;
    
    public ErrorToken() {
        super((byte)16);
        this.errCode = 0;
        this.errType = 0;
        this.charValue = '\0';
        this.intValue = 0;
    }
    
    public byte getErrCode() {
        return this.errCode;
    }
    
    public void setErrCode(final byte errCode) {
        this.errCode = errCode;
    }
    
    public void setCharValue(final char charValue) {
        this.charValue = charValue;
    }
    
    public void setIntValue(final int intValue) {
        this.intValue = intValue;
    }
    
    @Override
    public boolean readBody(final LittleEndianReader reader) {
        // The field order matches writeBody. The method reports success without checking what was
        // read.
        this.setErrCode(BinaryIo.readByte(reader));
        this.setErrType(BinaryIo.readByte(reader));
        this.setCharValue(BinaryIo.readChar2(reader));
        this.setIntValue(BinaryIo.cursorPosition(reader));
        return true;
    }
    
    @Override
    public boolean writeBody(final PaddingWriter writer) {
        // Writes stop at the first failure, and false then tells the caller the body is
        // incomplete.
        boolean success = BinaryIo.writeByte(writer, this.getErrCode());
        if (success) {
            success = BinaryIo.writeByte(writer, this.getErrType());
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
        // Only errCode decides the text; errType and the other fields are not consulted.
        final TextString text = CellValueCodec.errorStringFromCode(this.getErrCode());
        // The string from the codec is retained, so the caller receives its own reference and must
        // release it. A null result is passed on unchanged.
        if (text != null) {
            text.retain();
        }
        return text;
    }
    
    public byte getErrType() {
        return this.errType;
    }
    
    public void setErrType(final byte errType) {
        this.errType = errType;
    }
    
    public char getCharValue() {
        return this.charValue;
    }
    
    public int getIntValue() {
        return this.intValue;
    }
}
