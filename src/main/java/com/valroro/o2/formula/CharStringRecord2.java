/*
 * Holds a character string record with instance value 3. The body is read as head.length / 2
 * two-byte chars, so its size comes from the record header that was already parsed. Writing sends
 * back exactly length chars.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class CharStringRecord2 extends RepeatNode
{
    public char[] text;
    public int length;
    
    public CharStringRecord2() {
        super((byte)0, (char)3, (char)TextEnums.RecordType.RT_CString.getValue());
        this.text = null;
        this.length = 0;
        this.text = null;
        this.length = 0;
    }
    
    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        // The header length must be set, through onRecord, before this runs. An odd byte count
        // drops its last byte: 9 bytes gives 4 chars.
        this.text = new char[this.length = this.head.length / 2];
        return BinaryIo.readCharArray(reader, this.text, this.length, true);
    }
    
    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        return BinaryIo.writeChars(writer, this.text, 0, this.length);
    }
    
    @Override
    public void onDealloc() {
        this.text = null;
    }
}
