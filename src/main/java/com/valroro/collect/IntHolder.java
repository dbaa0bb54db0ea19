/*
 * A mutable box for one int, starting at 0 unless the constructor is given a value. getValue reads
 * the field, and set forwards to setValue, so both setters write the same field.
 */
package com.valroro.collect;

public final class IntHolder
{
	private int		value = 0;

	
	//-------------------------------------------------------------------------
	
	public IntHolder()
	{
		value = 0;
	}

		//-------------------------------------------------------------------------
	
	public IntHolder(int value)
	{
		this.value = value;
	}

		//-------------------------------------------------------------------------
	
	public int getValue()
	{
		return value;
	}

	//-------------------------------------------------------------------------
	
	public void set(int value)
	{
		setValue(value);
	}

	public void setValue(int value)
	{
		this.value = value;
	}
}
