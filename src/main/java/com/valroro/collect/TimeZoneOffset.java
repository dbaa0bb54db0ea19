/*
 * Wraps a java.util.TimeZone in a RefCounted object. The no-argument constructor takes the default
 * zone, while fromOffset builds a GMT-based zone whose raw offset is the given seconds times 1000:
 * 3600 gives 3,600,000 ms. makeMutable and ensureMutable follow the same pattern as TextString.
 */
package com.valroro.collect;

import java.util.TimeZone;

public class TimeZoneOffset extends RefCounted
{
	TimeZone		timeZone = null;

	//-------------------------------------------------------------------------
	
	public static TimeZoneOffset fromOffset(int offset)
	{
		return new TimeZoneOffset(offset);
	}

	//-------------------------------------------------------------------------
	
	TimeZoneOffset()
	{
		timeZone = TimeZone.getDefault();
	}
	
	TimeZoneOffset(int offset)
	{
		timeZone = TimeZone.getTimeZone("GMT");
		timeZone.setRawOffset(offset * 1000);
	}

	//-------------------------------------------------------------------------
	
	public TimeZoneOffset ensureMutable()
	{
		super.makeMutable();
		
		return this;
	}
	
	/**
	 * Returns ensureMutable's result; ensureMutable calls super.makeMutable directly, so the two
	 * methods do not recurse into each other.
	 */
	@Override
	public RefCounted makeMutable()
	{
		return ensureMutable();
	}

}
