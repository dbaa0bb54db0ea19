/*
 * Holds a fixed four-character string record with instance value 1, which SoundContainer uses as
 * its optional file extension. Reading and writing always move exactly four chars, whatever the
 * header length says.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class FourCharStringRecord extends RepeatNode
{
    public char[] extension;
    
    public FourCharStringRecord() {
        super((byte)0, (char)1, (char)TextEnums.RecordType.RT_CString.getValue());
        this.extension = null;
        this.extension = null;
    }
    
    @Override
    public boolean readRecordBody(final ByteArrayReader reader, final IdCounter context) {
        // A new array is allocated on each read, so a previous extension is replaced, not reused.
        return BinaryIo.readCharArray(reader, this.extension = new char[4], 4, true);
    }
    
    @Override
    public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter context) {
        // extension is null until a read or an assignment, and it must hold at least four chars
        // before writing.
        return BinaryIo.writeChars(writer, this.extension, 0, 4);
    }
    
    @Override
    public void onDealloc() {
        this.extension = null;
    }
}
