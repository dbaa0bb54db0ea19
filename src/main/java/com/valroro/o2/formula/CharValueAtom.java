/*
 * Stores a single char value, read with BinaryIo.readChar and written with writeChar2, with no
 * record header handling of its own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class CharValueAtom extends Record
{
    public char value;
    
    public CharValueAtom() {
        this.value = '\0';
    }
    
    @Override
    public boolean readFrom(final ByteArrayReader reader) {
        this.value = BinaryIo.readChar(reader);
        // Returns true whatever the read produced, so a short input is not reported here.
        return true;
    }
    
    @Override
    public boolean writeTo(final DataBlockWriter writer) {
        return BinaryIo.writeChar2(writer, this.value);
    }
    
    @Override
    public void onDealloc() {
    }
}
