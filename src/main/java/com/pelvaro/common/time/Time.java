package com.pelvaro.common.time;

import android.text.format.DateUtils;

/**
 * This class is intended to be used as an alternative to {@link android.text.format.Time Time} .
 */
public abstract class Time {
  public static final String TAG = "Time";

  /**
   * Julian day number of 1970-01-01.
   */
  public static final int EPOCH_JULIAN_DAY = 2440588;
  /**
   * The epoch was a Thursday, so three days earlier is Monday 1969-12-29.
   */
  static final int MONDAY_BEFORE_JULIAN_EPOCH = EPOCH_JULIAN_DAY - 3;
  public static final String TIMEZONE_UTC = "UTC";

  /**
   * Instance fields that the subclass fills in; CtxTime sets them from its Calendar. They stay
   * null or 0 until then.
   */
  public String FORMAT_DAY_MON_DATE_YEAR_TIME;
  public String FORMAT_DAY;

  public String FORMAT_DATE;
  public String FORMAT_DATE_WITH_AM_PM;
  String FORMAT_TIME_HH_MM_SS;

  public int MONDAY;
  public int TUESDAY;
  public int WEDNESDAY;
  public int THURSDAY;
  public int FRIDAY;
  public int SATURDAY;
  public int SUNDAY;

  public int MONTH;
  public int MONTH_DAY;
  public int HOUR;
  public int MINUTE;
  public int SECOND;
  public int WEEK_DAY;
  public int WEEK_NUM;
  public int YEAR;
  public int YEAR_DAY;

  /**
   * Returns a CtxTime with cleared fields, i.e. the epoch in the default zone, not the current
   * time.
   */
  public static Time getInstance() {
    return new CtxTime();
  }

  public static Time getInstance(String timezoneName) {
    return new CtxTime(timezoneName);
  }

  public static Time getInstance(Time time) {
    return new CtxTime(time);
  }

  /**
   * gmtOff is in seconds. Example: millis 86400000 with gmtOff 0 gives 2440589.
   */
  public static int getJulianDay(long millis, long gmtOff) {
    return (int) ((millis + gmtOff * DateUtils.SECOND_IN_MILLIS) / DateUtils.DAY_IN_MILLIS) + EPOCH_JULIAN_DAY;
  }

  public long setJulianDay(int julianDay) {
    // DAY_IN_MILLIS is a long, so the int difference is promoted and the product does not overflow
    // int.
    long millis = (julianDay - Time.EPOCH_JULIAN_DAY) * DateUtils.DAY_IN_MILLIS;
    set(millis);
    // UTC midnight of julianDay may fall on an adjacent local day, and the difference corrects it.
    // Example: in UTC-5 it reads as 19:00 the day before, so one day is added.
    int approximateDay = getJulianDay(millis, getGmtOff());
    addMonthDayBy(julianDay - approximateDay);
    setHour(0);
    setMinute(0);
    setSecond(0);
    // Returns the millis of local midnight on julianDay, with milliseconds zeroed.
    return normalize(true);
  }
  
  public static boolean isInstanceOfAndroidTime(Time time){
    return time instanceof AndroidTime;
  }

  public static boolean isEpoch(Time time) {
    // True for any instant on 1970-01-01 UTC, not only 0 ms.
    final long millis = time.toMillis(true);
    int day = getJulianDay(millis, 0); // in gmt
    return day == EPOCH_JULIAN_DAY;
  }
  
  public static int getWeekDayStartingFromZero(Time t) {
    // CtxTime week days run 1 to 7 with Sunday = 1, so subtracting 1 gives 0 = Sunday to 6 =
    // Saturday. AndroidTime values pass through unchanged.
    return isInstanceOfAndroidTime(t) ? t.getWeekDay() : t.getWeekDay() - 1;
  }

  public abstract void addSecondBy(int sec);

  public abstract void addMinuteBy(int minutes);

  public abstract void addHourBy(int hours);

  public abstract void addMonthDayBy(int monthDays);

  public abstract void addMonthBy(int numberOfMonths);

  public abstract void addYearBy(int numberOfYears);

  // Gives the day of an month
  public abstract int getMonthDay();

  public abstract void setMonthDay(int dayOfMonth);

  // Gives the day of an year
  public abstract int getYearDay();

  public abstract void setYearDay(int yearDay);

  // Gives the month 0 - 11 (jan - 0)
  public abstract int getMonth();

  public abstract void setMonth(int month);

  // Gives the year
  public abstract int getYear();

  public abstract void setYear(int year);

  // Gives the week day, 1 - sun - 7
  public abstract int getWeekDay();

  public abstract void setWeekDay(int weekday);

  // Gives the week number
  public abstract int getWeekNumber();

  // Gives the time in milli seconds
  public abstract long toMillis(boolean ignoreDst);

  public abstract long normalize(boolean ignoreDst);

  public abstract boolean isAllDay();

  public abstract void setAllDay(boolean isAllDay);

  public abstract String format2445();

  public abstract void setTimeZone(String timeZone);

  public abstract String getTimeZone();
  
  public abstract String getCurrentTimezone();

  // Offset from GMT in seconds
  public abstract long getGmtOff();

  public abstract int getSecond();

  public abstract int getMinute();

  public abstract void setSecond(int second);

  public abstract void setMinute(int minute);

  public abstract int getHour();
  
  public abstract int getHourIn12HrFormat();

  public abstract void setHour(int hour);

  // Given a format, return formatted date time
  public abstract String format(String format);
  
  public abstract String format3339(boolean allDay);

  // get the actual maximum value in a time field
  public abstract int getActualMaximum(int type);

  // copies the given time, including its time zone
  public abstract void set(Time other);

  public abstract boolean parse(String str);

  public abstract void set(long milliSec);

  public abstract void setToNow();

  // compare the times in milli second
  public abstract boolean before(Time other);

  // compare the times in milli second
  public abstract boolean after(Time other);

  public abstract void switchTimezone(String timezone);

  // Clears the calendar's fields and sets the given time zone.
  public abstract void clear(String timezone);

  public abstract String toString();

  public abstract void set(int second, int minute, int hour, int day, int month, int year);

  public abstract void set(int day, int month, int year);

  public abstract int isDST();

  public abstract int compare(Time other);

  /**
   * CtxTime returns its Calendar here and casts other instances' values to Calendar.
   */
  public abstract Object getTime();
  
  public abstract int getWeeksSinceEpochFromJulianDay(int julianDay, int firstDayOfWeek);
  
  public abstract int getFirstDayOfWeek();
  
  public abstract int getFirstDayOfWeekWithCalendarConversionFactor();
  
  public abstract int getJulianMondayFromWeeksSinceEpoch(int week);
}
