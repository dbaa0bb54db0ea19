/*
 * A mutable box for one double, starting at 0.0 unless the constructor is given a value. getValue
 * and setValue read and replace that single field directly.
 */
package com.valroro.collect;

public final class DoubleHolder
{
	private double	value = 0;

	//-------------------------------------------------------------------------
	
	public DoubleHolder()
	{
		value = 0;
	}

	//-------------------------------------------------------------------------
	
	public DoubleHolder(double value)
	{
		this.value = value;
	}

	
	//-------------------------------------------------------------------------
	
	public double getValue()
	{
		return value;
	}

	//-------------------------------------------------------------------------
	
	public void setValue(double value)
	{
		this.value = value;
	}

				
}
