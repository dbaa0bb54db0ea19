/*
 * Holds a character string record with instance value 2, which SoundContainer reads as each
 * sound's file path. The char count is derived from the header length at two bytes per char, and
 * writing sends back exactly length chars.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class PathStringRecord extends RepeatNode
{
    public char[] path;
    public int length;
    
    public PathStringRecord() {
        super((byte)0, (char)2, (char)TextEnums.RecordType.RT_CString.getValue());
        this.path = null;
        this.length = 0;
        this.path = null;
        this.length = 0;
    }
    
    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        // The header length must be set by onRecord first: a 20-byte body yields 10 chars.
        this.path = new char[this.length = this.head.length / 2];
        return BinaryIo.readCharArray(reader, this.path, this.length, true);
    }
    
    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        return BinaryIo.writeChars(writer, this.path, 0, this.length);
    }
    
    @Override
    public void onDealloc() {
        this.path = null;
    }
}
