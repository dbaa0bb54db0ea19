/*
 * Holds one 32-bit integer, read with readInt32 and written with putInt, in the 4 bytes that size
 * reports.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class IntField extends RefCounted {
    public int m_value;
        
    public IntField(){
        m_value = 0;
    }
    
    public int size() {
        return 4;
    }
    
    @Override
    public void onDealloc() {}

    public boolean read(ByteArrayReader reader, ParseContext context){
        m_value = BinaryIo.readInt32(reader);
        
        // Always succeeds, since readInt32 gives no status.
        return true;
    }
    
    public boolean match(DataBlockWriter writer, ParseContext context){
        return BinaryIo.putInt(writer, m_value);
    }
}
