/*
 * A number stored as both a long and a double; the constructors, set and clear keep the two in
 * step.
 */
package com.valroro.collect;

public class NumberValue extends RefCounted
{
	long longValue = 0;
	double doubleValue = 0;

	protected NumberValue(long value)
	{
		this.longValue = value;
		this.doubleValue = (double)value;
	}

	public static NumberValue create()
	{
		return new NumberValue();
	}

	public static NumberValue of(int value)
	{
		return new NumberValue(value);
	}

	public NumberValue clear()
	{
		super.clearSelf();

		longValue = 0;
		doubleValue = 0;

		return this;
	}

	public NumberValue set(int value)
	{
		super.clearSelf();

		longValue = value;
		doubleValue = value;

		return this;
	}

	@Override
	public RefCounted clearSelf()
	{
		return clear();
	}

	public double toDouble()
	{
		return doubleValue;
	}

	/**
	 * Narrows the long to int, so values beyond the int range wrap.
	 */
	public int toInt()
	{
		return (int)longValue;
	}

	public NumberValue()
	{
		this.longValue = 0;
		this.doubleValue = 0;
	}

}
