/*
 * Base operand token: a type byte plus a body that subclasses read and write. The default methods
 * handle an empty body and return no text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class Token extends RefCounted
{
    protected byte type;
    
    public Token(final byte type) {
        this.setType(type);
    }
    
    /**
     * Reads only the body, so the caller must have consumed the type byte before this call.
     */
    public boolean readBody(final LittleEndianReader reader) {
        return true;
    }
    
    public boolean writeBody(final PaddingWriter writer) {
        return true;
    }
    
    public boolean writeToken(final PaddingWriter writer) {
        // The type byte is written first, and the body is written only if that succeeded.
        return BinaryIo.writeByte(writer, this.getType()) && this.writeBody(writer);
    }
    
    public TextString toText() {
        return null;
    }
    
    public byte getType() {
        return this.type;
    }
    
    public void setType(final byte type) {
        this.type = type;
    }
    
    @Override
    public void onDealloc() {
    }
}
