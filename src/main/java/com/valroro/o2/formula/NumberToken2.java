/*
 * Holds a double operand under token type 1: a single value that is read, written and formatted as
 * text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class NumberToken2 extends Token
{
    protected double value;
    
    public NumberToken2() {
        super((byte)1);
        this.value = 0.0;
    }
    
    public double getValue() {
        return this.value;
    }
    
    public void setValue(final double value) {
        this.value = value;
    }
    
    @Override
    public boolean readBody(final LittleEndianReader reader) {
        // The whole body is this single double, so readBody always reports success.
        this.setValue(BinaryIo.cursorDouble(reader));
        return true;
    }
    
    @Override
    public boolean writeBody(final PaddingWriter writer) {
        return BinaryIo.writeDouble(writer, this.getValue());
    }
    
    @Override
    public TextString toText() {
        // A fresh builder is returned on each call, so the caller owns it. appendDoubleDefault
        // formats the double into it.
        final EditableString result = BinaryIo.newTextBuilder();
        BinaryIo.appendDoubleDefault(result, this.getValue(), false);
        return result;
    }
}
