/*
 * Wraps a java.util.Date with comparison, second differences and shifting by seconds. The
 * constructor clones the given Date, so later changes to the caller's Date do not reach it.
 * addSeconds, by contrast, replaces this object's own date and returns this.
 */
package com.valroro.collect;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTime extends RefCounted
{
	/**
	 * Just a fresh DateTime, whose constructor captures the current time.
	 */
	public static DateTime now()
	{
		return create().clear();
	}

	public static DateTime create()
	{
		return new DateTime();
	}

	public static DateTime currentTime()
	{
		return DateTime.now();
	}

	public static DateTime epoch()
	{
		Calendar calendar = Calendar.getInstance();
		TimeZone gmt = TimeZone.getDefault();
		
		gmt.setRawOffset(0);
		
		calendar.setTimeZone(gmt);
		
		calendar.setTimeInMillis(0);
		
		return new DateTime(calendar.getTime());
	}

	/**
	 * Positive when this is later than other; 1500 ms later gives 1.5.
	 */
	public double secondsSince(DateTime other)
	{
		long milliseconds = other.date.getTime();
		long milliseconds2 = this.date.getTime();
		long millisecondsDifference = milliseconds2 - milliseconds;
		double secondsDifference = ((double)millisecondsDifference) / 1000.0;
		
		return secondsDifference;
	}

	/**
	 * Sets this to dt plus seconds, not this plus seconds. Up to Integer.MAX_VALUE seconds, the
	 * amount is rounded half away from zero.
	 */
	public DateTime addSeconds(double seconds, DateTime dt)
	{
		int addSeconds = 0;
		int addHours = 0;
		
		TimeZone gmt = TimeZone.getDefault();
		
		gmt.setRawOffset(0);
		
		Calendar calendar = Calendar.getInstance();
		
		calendar.clear();
		calendar.setTimeZone(gmt);
		calendar.setTime(dt.date);
		
		// large amounts are added in minutes or hours so that they fit into an int
		if (seconds <= 2147483647)
		{
			addSeconds = (int)MathUtil.round(seconds);
			
			calendar.add(Calendar.SECOND, addSeconds);
		}
		else
		{
			// For example, 3e9 seconds adds 50,000,000 minutes and the leftover 3e9 % 60 = 0
			// seconds; beyond that range, rounded whole hours are added.
			double minutes = seconds / 60;
			
			if (minutes <= 2147483647)
			{
				addSeconds = (int)(seconds % 60);
				
				calendar.add(Calendar.MINUTE, (int)minutes);
				calendar.add(Calendar.SECOND, addSeconds);
			}
			else
			{
				addHours = (int)MathUtil.round(minutes / 60);
				
				calendar.add(Calendar.HOUR_OF_DAY, addHours);
			}
		}
		
		date = calendar.getTime();
		
		return this;
	}

	public boolean isSameAs(DateTime dt)
	{
		int compareTo = date.compareTo(dt.date);
		boolean result = compareTo == 0;
		
		return result;
	}

	/**
	 * Clamps Date.compareTo to -1, 0 or 1.
	 */
	public int compareTo(DateTime dt)
	{
		int result = date.compareTo(dt.date);
		
		if (result < 0)
			result = -1;
		else if (result > 0)
			result = 1;
		
		return result;
	}

	@Override
	public RefCounted clearSelf()
	{
		return clear();
	}

	public DateTime clear()
	{
		return (DateTime)super.clearSelf();
	}

	/**
	 * Positive for a time in the future.
	 */
	public double secondsFromNow()
	{
		long milliseconds = System.currentTimeMillis();
		long milliseconds2 = this.date.getTime();
		long millisecondsDifference = milliseconds2 - milliseconds;
		double secondsDifference = ((double)millisecondsDifference) / 1000.0;
		
		return secondsDifference;
	}

	public DateTime()
	{
		this.date = new Date();
	}

	public DateTime(Date date)
	{
		this.date = (Date)date.clone();
	}

	Date date = null;
}
