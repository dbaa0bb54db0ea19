/*
 * A mutable box for one byte, starting at 0 unless the constructor is given a value. getValue and
 * setValue read and replace that single field directly.
 */
package com.valroro.collect;

public final class ByteHolder
{
	private byte		value = 0;
    
	//-------------------------------------------------------------------------
	
	public ByteHolder()
	{
		value = 0;
	}

	//-------------------------------------------------------------------------
	
	public ByteHolder(byte value)
	{
		this.value = value;
	}

		//-------------------------------------------------------------------------
	
	public byte getValue()
	{
		return value;
	}

	//-------------------------------------------------------------------------
	
	public void setValue(byte value)
	{
		this.value = value;
	}

}
