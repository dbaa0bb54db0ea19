/*
 * A mutable box for one boolean that starts false; setValue replaces it, and booleanValue returns
 * the same field as getValue because it delegates to it.
 */
package com.valroro.collect;

public final class BooleanHolder
{
	private boolean		value = false;

	//-------------------------------------------------------------------------
	
	public BooleanHolder()
	{
		value = false;
	}

	//-------------------------------------------------------------------------
	
	public BooleanHolder(boolean value)
	{
		this.value = value;
	}

	//-------------------------------------------------------------------------
	
	public void setValue(boolean value)
	{
		this.value = value;
	}

	//-------------------------------------------------------------------------
	
	public boolean booleanValue()
	{
		return getValue();
	}

	public boolean getValue()
	{
		return value;
	}
}
