/*
 * A mutable box for one char, starting at char 0 unless the constructor is given a value. getValue
 * and setValue read and replace that single field directly.
 */
package com.valroro.collect;

public final class CharHolder
{
	private char		value = 0;
    
	//-------------------------------------------------------------------------
	
	public CharHolder()
	{
		value = 0;
	}

	//-------------------------------------------------------------------------
	
	public CharHolder(char value)
	{
		this.value = value;
	}

		//-------------------------------------------------------------------------
	
	public char getValue()
	{
		return value;
	}

	//-------------------------------------------------------------------------
	
	public void setValue(char value)
	{
		this.value = value;
	}

}
