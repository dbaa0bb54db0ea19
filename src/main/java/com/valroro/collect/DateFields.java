package com.valroro.collect;

/**
 * The calendar parts of a DateTime as CalendarConverter fills them: month 1 to 12, dayOfWeek as
 * java.util.Calendar numbers it (1 = Sunday), weekOfYear only when asked for.
 */
public class DateFields extends RefCounted
{
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public int dayOfWeek;
	public int weekOfYear;

	public static DateFields create()
	{
		return new DateFields();
	}

	public int getYear() { return year; }
	public int getMonth() { return month; }
	public int getDay() { return day; }
	public int getHour() { return hour; }
	public int getMinute() { return minute; }
	public int getSecond() { return second; }
	public int daySerial() { return dayOfWeek; }
	// The current year and month, under the names BinaryIo's callers read them by (toDateFields
	// with flag 1 and flag 2).
	public int firstWeekday() { return year; }
	public int weekendStart() { return month; }
	public void setYear(int value) { year = value; }
	public void setMonth(int value) { month = value; }
	public void setDay(int value) { day = value; }
	public void setHour(int value) { hour = value; }
	public void setMinute(int value) { minute = value; }
	public void setSecond(int value) { second = value; }
}
