/*
 * Holds three raw bytes kept in a 4-byte slot. Reading skips a fourth padding byte, and writing
 * puts a zero in its place.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ThreeByteField extends RefCounted {
	public byte m_byte0;
			
	public byte m_byte1;
			 
	public byte m_byte2;
			
	public ThreeByteField(){
		m_byte0 = 0;
		m_byte1 = 0;
		m_byte2 = 0;
	}
	
	@Override
	public void onDealloc() {}
	
	public boolean read(ByteArrayReader reader, ParseContext context){
		m_byte0 = BinaryIo.readByte(reader);
		m_byte1 = BinaryIo.readByte(reader);
		m_byte2 = BinaryIo.readByte(reader);
		
		// skip the padding byte
		reader.advance(1);
	
		return true;
	}
	
	public boolean match(DataBlockWriter writer, ParseContext context){
		boolean rv = BinaryIo.writeByte(writer, m_byte0);
		rv = rv && BinaryIo.writeByte(writer, m_byte1);
		rv = rv && BinaryIo.writeByte(writer, m_byte2);
		// The padding byte is always written as zero, whatever value was skipped on read, so the
		// slot stays 4 bytes wide.
		rv = rv && BinaryIo.writeByte(writer, (byte)0);
	
		return rv;
	}
};
