/*
 * Converts between DateTime and calendar fields with a 1-based month, using the time zone set
 * through setTimeZone, or the default zone when none is set.
 */
package com.valroro.collect;

import java.util.Calendar;

public class CalendarConverter extends RefCounted
{
	public static CalendarConverter create()
	{
		return new CalendarConverter();
	}

	public DateTime toDateTime(DateFields fields)
	{
		Calendar calendar = Calendar.getInstance();

		if (timeZoneRef != null)
			calendar.setTimeZone(timeZoneRef.timeZone);

		// Clearing first zeroes the milliseconds, so the result holds whole seconds.
		calendar.clear();
		calendar.set(fields.year, fields.month - 1, fields.day, fields.hour, fields.minute, fields.second);

		return new DateTime(calendar.getTime());
	}

	public DateFields toDateFields(int flags, DateTime dateTime)
	{
		DateFields s = new DateFields();

		Calendar calendar = Calendar.getInstance();

		if (timeZoneRef != null)
			calendar.setTimeZone(timeZoneRef.timeZone);

		calendar.setTime(dateTime.date);

		s.year = calendar.get(Calendar.YEAR);
		s.month = calendar.get(Calendar.MONTH) + 1;
		s.day = calendar.get(Calendar.DATE);
		s.hour = calendar.get(Calendar.HOUR_OF_DAY);
		s.minute = calendar.get(Calendar.MINUTE);
		s.second = calendar.get(Calendar.SECOND);
		s.dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		// week of the year, counted from the weekday of January 1st
		if ((flags & 0x40) != 0)
		{
			int doy = calendar.get(Calendar.DAY_OF_YEAR);

			// Moving to January 1st happens only after every other field has been read, since it
			// changes the calendar.
			calendar.set(Calendar.MONTH, 0);
			calendar.set(Calendar.DAY_OF_MONTH, 1);

			int jan1 = calendar.get(Calendar.DAY_OF_WEEK);

			// Weeks start on Sunday (DAY_OF_WEEK 1). If January 1st is a Saturday (7), day 1 gives
			// 1 + 6/7 = 1 and day 2, a Sunday, gives 1 + 7/7 = 2.
			s.weekOfYear = 1 + ((doy + jan1 - 1 - 1) / 7);
		}

		return s;
	}

	public DateFields components(int flags, DateTime dateTime)
	{
		return toDateFields(flags, dateTime);
	}

	public DateFields getFields(int flags, DateTime dateTime)
	{
		return toDateFields(flags, dateTime);
	}

	public void setTimeZone(TimeZoneOffset tz)
	{
		timeZoneRef = tz;
	}
	
	public CalendarConverter clear()
	{
		super.clearSelf();
		
		return this;
	}

	@Override
	public RefCounted clearSelf()
	{
		return clear();
	}

	private TimeZoneOffset timeZoneRef = null;

	public CalendarConverter()
	{
		this.timeZoneRef = null;
	}

}
