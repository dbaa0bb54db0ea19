package com.valroro.collect;

/**
 * Mutable box for a short, 0 until set, so one can be passed and changed in place.
 */
public final class ShortHolder
{
    private short	value = 0;

    //-------------------------------------------------------------------------
    
    public ShortHolder()
    {
    	value = 0;
    }

	//-------------------------------------------------------------------------
    
	public ShortHolder(short value)
	{
		this.value = value;
	}

    //-------------------------------------------------------------------------
    
	public short getValue()
	{
		return value;
	}

    //-------------------------------------------------------------------------
    
	public void setValue(short value)
	{
		this.value = value;
	}

	
}
