/*
 * Holds a code page, 1252 by default, and an optional extension string. toBytes serializes them by
 * loading them as properties 1 and 2 of a ConditionalFormatRecord and writing that record through
 * a DataBlockWriter. It returns a copy of the written bytes, and onDealloc releases the extension.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DataBlockWriter;

class DocInfoRecord extends RefCounted
{
    /* Code page */
    public short codePage;
    public TextString extension;
    
    /* Constructs the object using default values. */
    public DocInfoRecord() 
    {
        this.codePage = 1252;
        this.extension = null;
    }

    /*------------------------------------------------------------------------------
    toBytes
    ------------------------------------------------------------------------------*/
    /* Serializes the record and returns its bytes; size receives their count. */
    public byte[] toBytes(IntHolder size)
    {
        ConditionalFormatRecord mapi = new ConditionalFormatRecord();
        mapi.length = 131078;
        mapi.field_engine = 1;
        mapi.id2.setFields(0xF29F85E0, '\u4ff9', '\u1068', (byte) 0xAB, (byte) 0x91, (byte) 0x08, (byte) 0, (byte) 0x2B, (byte) 0x27, (byte) 0xB3, (byte) 0xD9);
        mapi.setProperty(1, this.codePage);
        mapi.setProperty(2, this.extension);
        DataBlockWriter writer = new DataBlockWriter(1024);
        mapi.matches(writer);

        // The result is a new array of exactly the byte count reported in size. It is filled
        // before the writer and the record are released, so it does not depend on either after
        // they are gone.
        byte[] binData = writer.getBytes(size);
        byte[] result = new byte[size.getValue()];
        ByteArrays.copy(result,binData, size.getValue());
        writer.release();
        mapi.release();

        return result;
    }

    @Override
    public void onDealloc()
    {
        if (this.extension != null)
        {
            this.extension.release();
            this.extension = null;
        }
    }
}
