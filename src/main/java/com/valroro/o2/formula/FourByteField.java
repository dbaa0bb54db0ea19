/*
 * Holds four raw bytes that read takes and match writes in stream order, one byte at a time. size
 * reports their fixed width of 4.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class FourByteField extends RefCounted {
    public byte m_byte0;
        
    public byte m_byte1;
       
    public byte m_byte2;
        
    public byte m_byte3;
        
    public FourByteField(){
    	m_byte0 = 0;
		m_byte1 = 0;
		m_byte2 = 0;
		m_byte3 = 0;
    }
    
    public int size() {
        return 4;
    }
    
    @Override
    public void onDealloc() {}

    public boolean read(ByteArrayReader reader, ParseContext context){
        // Bytes are kept as read, with no byte-order interpretation.
        m_byte0 = BinaryIo.readByte(reader);
        m_byte1 = BinaryIo.readByte(reader);
        m_byte2 = BinaryIo.readByte(reader);
        m_byte3 = BinaryIo.readByte(reader);
                        
        // Always reports success, since the byte reads give no status.
        return true;
    }
    
    public boolean match(DataBlockWriter writer, ParseContext context){
        boolean rv = BinaryIo.writeByte(writer, m_byte0);
        // Each write runs only after the earlier ones succeeded, so output stops at the first
        // failure.
        rv = rv && BinaryIo.writeByte(writer, m_byte1);
        rv = rv && BinaryIo.writeByte(writer, m_byte2);
        rv = rv && BinaryIo.writeByte(writer, m_byte3);
        
        return rv;
    }
}
