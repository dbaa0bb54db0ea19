/*
 * Holds one byte array reference, null until setBytes is called. setBytes keeps the array it is
 * given rather than a copy, so changes made through either reference show in both.
 */
package com.valroro.collect;

public final class ByteArrayHolder
{
    private byte[]		bytes = null;

    //-------------------------------------------------------------------------
    
    public ByteArrayHolder()
    {
    	bytes = null;
    }

    //-------------------------------------------------------------------------
    
    public void setBytes(byte[] bytes)
    {
    	this.bytes = bytes;
    }

    //-------------------------------------------------------------------------
    
    public byte[] getBytes()
    {
    	return bytes;
    }
    
}
