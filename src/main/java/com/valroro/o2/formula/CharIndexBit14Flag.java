/*
 * Unpacks and packs a 16-bit value whose low 14 bits are an index and whose bit 14 is _isOp. Bit
 * 15 is dropped on read and written as zero.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharIndexBit14Flag extends FormatRule {
    public char _requieredIndex;
        
    public boolean _isOp;
        
    public CharIndexBit14Flag(){
        _requieredIndex = 0;
        _isOp = false;
    }   
    
    public boolean readFlags(LittleEndianReader reader){
        char requieredFlags = BinaryIo.readChar2(reader);
            	      	    	
        _requieredIndex = (char)(requieredFlags & 0x3fff);
    	
    	_isOp = (requieredFlags & 0x4000) != 0;

        return true;
    }
    public boolean writeFlags(PaddingWriter writer){
        // The index is written unmasked, so it must fit in 14 bits to keep the flag bits clear.
        char packedFlags = _requieredIndex;
        
        packedFlags |= (char)(_isOp ? 0x4000 : 0);

        return BinaryIo.writeChar2(writer, packedFlags);
    }
}
