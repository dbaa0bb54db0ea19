/*
 * Implements Time on top of one java.util.Calendar. Every getter, setter and add call reads or
 * changes that calendar's fields, and before, after and compare order instants by its millisecond
 * value. The set overloads, setToNow and both zone changes end with toMillis(true), which reads
 * the time back so that pending field changes are resolved before the next step. switchTimezone
 * keeps the instant and shifts the wall-clock fields, while setTimeZone keeps the wall-clock time
 * and moves the instant through TimeZoneUtils. Text output goes through SimpleDateFormat in the
 * calendar's own zone, and parse delegates to TimeParseUtil.
 */
package com.pelvaro.common.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class CtxTime extends Time {
  /**
   * The only store of date, time and zone; getTime() returns this same object, so a caller holding
   * it sees and causes every change.
   */
  private Calendar mCalendar;
  /**
   * Held apart from the calendar: format2445 reads it and TimeParseUtil sets it. The copy
   * constructor does not carry it over, so a copy starts as false.
   */
  private boolean isAllDay;
  /**
   * A single 'y' makes SimpleDateFormat write the full year rather than two digits; the quoted Z
   * is literal text.
   */
  private static final String FORMAT_2445_UTC = "yMMdd'T'HHmmss'Z'";
  private static final String FORMAT_2445 = "yMMdd'T'HHmmss";
  private static final String FORMAT_2445_ALL_DAY = "yMMdd";
  private static final String Y_M_D_T_H_M_S_000_Z = "y-MM-dd'T'HH:mm:ss'.000Z'";
  private static final String Y_M_D_T_H_M_S_000 = "y-MM-dd'T'HH:mm:ss'.000'";
  private static final String Y_M_D = "y-MM-dd";


  public CtxTime() {
    // init() clears the current moment, so a new instance reads as midnight at the start of the
    // epoch day in the default zone, with millisecond 0.
    mCalendar = Calendar.getInstance();
    init();
  }
  
  private void init() {
    // clear() must run before stripMillis(), and initTimeConstants() calls isAM(), which is true
    // on a cleared calendar.
    mCalendar.clear();
    stripMillis();
    initTimeConstants();
  }

  public CtxTime(String timeZone) {
    mCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
    init();
  }

  public CtxTime(Time time) {
    // The other's getTime() must return a Calendar, or the cast throws ClassCastException. init()
    // is skipped, so the cloned fields and milliseconds are kept.
    mCalendar = (Calendar) ((Calendar) time.getTime()).clone();
    initTimeConstants();
  }
  
  private void initTimeConstants(){
    boolean isAM = isAM();
    FORMAT_DAY_MON_DATE_YEAR_TIME = " EEE, MMM dd, y hh:mmaaa";
    FORMAT_DAY = "EEEE ";
    // Chosen once, from the hour at construction: "H" before noon, "HH" otherwise; later time
    // changes do not update it.
    FORMAT_DATE = isAM ? "H" : "HH" ;
    FORMAT_DATE_WITH_AM_PM = "ha";
    FORMAT_TIME_HH_MM_SS = "HH:mm:ss";
    
    MONDAY = Calendar.MONDAY;
    TUESDAY = Calendar.TUESDAY;
    WEDNESDAY = Calendar.WEDNESDAY;
    THURSDAY = Calendar.THURSDAY;
    FRIDAY = Calendar.FRIDAY;
    SATURDAY = Calendar.SATURDAY;
    SUNDAY = Calendar.SUNDAY;
    MONTH = Calendar.MONTH;
    MONTH_DAY = Calendar.DAY_OF_MONTH;
    HOUR = Calendar.HOUR_OF_DAY;
    MINUTE= Calendar.MINUTE;
    SECOND = Calendar.SECOND;
    WEEK_DAY = Calendar.DAY_OF_WEEK;
    WEEK_NUM = Calendar.WEEK_OF_YEAR;
    YEAR = Calendar.YEAR;
    YEAR_DAY = Calendar.DAY_OF_YEAR;
    
  }

  @Override
  public boolean after(Time other) {
    // Calendar.compareTo orders by instant, so two instances at the same instant in different
    // zones are neither before nor after each other.
    return mCalendar.compareTo((Calendar)other.getTime()) > 0;
  }

  @Override
  public boolean before(Time other) {
    return mCalendar.compareTo((Calendar)other.getTime()) < 0;
  }

  @Override
  public void clear(String timezone) {
    mCalendar.clear();
    mCalendar.setTimeZone(TimeZone.getTimeZone(timezone));
  }

  @Override
  public String format(String format) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(format,Locale.getDefault());
    // Without this the formatter would use the default zone rather than the calendar's.
    dateFormat.setTimeZone(mCalendar.getTimeZone());
    return dateFormat.format(mCalendar.getTime());
  }

  @Override
  public String format2445() {
    if (isAllDay()) {
      return format(FORMAT_2445_ALL_DAY);
    }

    return format(isUTC() ? FORMAT_2445_UTC : FORMAT_2445);
  }
  
  private boolean isUTC() {
    // Matches the ID exactly, so zones such as "GMT" with a zero offset are formatted without the
    // trailing Z.
    return mCalendar.getTimeZone().getID().equals(TIMEZONE_UTC);
  }

  @Override
  public String format3339(boolean allDay) {
    if(allDay){
      return format(Y_M_D);
    }
    if(TIMEZONE_UTC.equals(mCalendar.getTimeZone().getID())){
      return format(Y_M_D_T_H_M_S_000_Z);
    }
    String base = format(Y_M_D_T_H_M_S_000);
    int offset = getOffsetMillis();
    // A zero or positive offset gets "+", so a zero offset in a zone not named "UTC" is written
    // "+00:00". Example: +19800000 ms gives "+05:30".
    return base + (offset >= 0 ? "+" : "-") + getOffset(offset);
  }

  private int getOffsetMillis() {
    return mCalendar.getTimeZone().getOffset(mCalendar.getTimeInMillis());
  }

  /**
   * Divides the signed value and drops both signs at the end, since the caller writes the sign.
   * Example: -19800000 ms gives hour -5 and minute (-330 % 60) = -30, printed as "05:30".
   */
  private String getOffset(int offsetMillis) {
    int hour = offsetMillis / (1000 * 60 * 60);
    int min = (offsetMillis / (1000 * 60)) % 60;
    return String.format(Locale.getDefault(),"%02d:%02d", Math.abs(hour), Math.abs(min));
  }

  @Override
  public int getActualMaximum(int field) {
    return mCalendar.getActualMaximum(field);
  }

  @Override
  public int getWeekNumber() {
    Calendar c = Calendar.getInstance(mCalendar.getTimeZone());
    // ISO-8601 numbering on a separate calendar in the same zone, so mCalendar's own week settings
    // stay unchanged: Monday starts a week, and week 1 is the first with at least four days in the
    // new year.
    c.setMinimalDaysInFirstWeek(4);
    c.setFirstDayOfWeek(Calendar.MONDAY);
    c.setTimeInMillis(mCalendar.getTimeInMillis());
    return c.get(Calendar.WEEK_OF_YEAR);
  }

  @Override
  public long normalize(boolean ignoreDST) {
    stripMillis();
    return mCalendar.getTimeInMillis();
  }

  @Override
  public boolean parse(String time) {
    return TimeParseUtil.parse(this, time);
  }

  @Override
  public void set(Time time) {
    Calendar other = (Calendar) time.getTime();
    mCalendar.setTimeInMillis(other.getTimeInMillis());
    mCalendar.setTimeZone(other.getTimeZone());
    // setTimeZone keeps the instant, so the copy ends with both the source's instant and its zone.
    toMillis(true);
  }

  @Override
  public void set(int second, int minute, int hour, int monthDay, int month,
          int year) {
    // month is zero-based, and Calendar rolls out-of-range values over: monthDay 32 in a 31-day
    // month becomes day 1 of the next month once toMillis resolves the fields.
    mCalendar.set(year, month, monthDay, hour, minute, second);
    toMillis(true);
  }

  @Override
  public void set(int monthDay, int month, int year) {
    // This three-argument Calendar.set leaves the time of day alone, so hour, minute and second
    // are zeroed here.
    mCalendar.set(year, month, monthDay);
    setHour(0);
    setMinute(0);
    setSecond(0);
    toMillis(true);
  }

  @Override
  public void set(long millis) {
    mCalendar.setTimeInMillis(millis);
    toMillis(true);
  }

  @Override
  public void setToNow() {
    mCalendar.setTimeInMillis(System.currentTimeMillis());
    toMillis(true);
  }

  @Override
  public void switchTimezone(String timezone) {
    TimeZone newTimeZone = TimeZone.getTimeZone(timezone);
    mCalendar.setTimeZone(newTimeZone);
    toMillis(true); // forces calendar to compute the new timezone offset
  }

  @Override
  public long toMillis(boolean ignoreDst) {
    return mCalendar.getTimeInMillis();
  }

  @Override
  public String toString() {
    return mCalendar.getTime().toString();
  }

  private void stripMillis() {
    mCalendar.set(Calendar.MILLISECOND, 0);
  }

  @Override
  public Calendar getTime() {
    return mCalendar;
  }

  @Override
  public String getTimeZone() {
    return mCalendar.getTimeZone().getID();
  }

  @Override
  public long getGmtOff() {
    // Milliseconds to seconds: +19800000 ms gives 19800.
    return (long) (getOffsetMillis() / 1000.0);
  }

  @Override
  public void setTimeZone(String tz) {
    TimeZone prevTZ = mCalendar.getTimeZone();
    TimeZone newTimeZone = TimeZone.getTimeZone(tz);

    // forces pending field changes to be computed before switching zones
    mCalendar.getTime();
    mCalendar.setTimeZone(newTimeZone);
    // TimeZoneUtils adds the previous zone's offset minus the new one's, both taken at the current
    // instant. Example: 10:00 in a +01:00 zone is 09:00 UTC; switching to UTC adds 3600000 - 0 ms,
    // giving 10:00 UTC.
    mCalendar.setTimeInMillis(TimeZoneUtils.toTimeZone(mCalendar.getTimeInMillis(), newTimeZone, prevTZ));
    toMillis(true);
  }

  @Override
  public boolean isAllDay() {
    return this.isAllDay;
  }

  @Override
  public void setAllDay(boolean allDay) {
    this.isAllDay = allDay;
  }

  @Override
  public int getHour() {
    return mCalendar.get(Calendar.HOUR_OF_DAY);
  }
  
  @Override
  public int getHourIn12HrFormat() {
    int rawHour = mCalendar.get(Calendar.HOUR);
    // Calendar.HOUR runs from 0 to 11, so midnight and noon both read 0 and are returned as 12.
    return rawHour == 0 ? 12 : rawHour;
  }

  @Override
  public void setHour(int hour) {
    mCalendar.set(Calendar.HOUR_OF_DAY, hour);
  }

  @Override
  public int getMinute() {
    return mCalendar.get(Calendar.MINUTE);
  }

  @Override
  public void setMinute(int minute) {
    mCalendar.set(Calendar.MINUTE, minute);
  }

  @Override
  public int getMonth() {
    return mCalendar.get(Calendar.MONTH);
  }

  @Override
  public void setMonth(int month) {
    mCalendar.set(Calendar.MONTH, month);
  }

  @Override
  public int getMonthDay() {
    return mCalendar.get(Calendar.DAY_OF_MONTH);
  }

  @Override
  public void setMonthDay(int monthDay) {
    mCalendar.set(Calendar.DAY_OF_MONTH, monthDay);
  }

  @Override
  public int getSecond() {
    return mCalendar.get(Calendar.SECOND);
  }

  @Override
  public void setSecond(int second) {
    mCalendar.set(Calendar.SECOND, second);
  }

  @Override
  public int getWeekDay() {
    return mCalendar.get(Calendar.DAY_OF_WEEK);
  }
  
  @Override
  public void setWeekDay(int weekday) {
    mCalendar.set(Calendar.DAY_OF_WEEK, weekday);
  }

  @Override
  public int getYear() {
    return mCalendar.get(Calendar.YEAR);
  }
  
  @Override
  public void setYear(int year) {
    mCalendar.set(Calendar.YEAR, year);
  }

  @Override
  public int getYearDay() {
    return mCalendar.get(Calendar.DAY_OF_YEAR);
  }

  @Override
  public void setYearDay(int yearDay) {
    //Not yet implemented.
  }

  @Override
  public void addMonthDayBy(int day) {
      addBy(Calendar.DAY_OF_MONTH, day);
  }

  @Override
  public void addMonthBy(int month) {
      addBy(Calendar.MONTH, month);
  }

  @Override
  public void addYearBy(int year) {
    addBy(Calendar.YEAR, year);
  }

  @Override
  public void addHourBy(int hour) {    
    addBy(Calendar.HOUR_OF_DAY, hour);
  }

  @Override
  public void addMinuteBy(int min) {
    addBy(Calendar.MINUTE, min);
  }

  @Override
  public void addSecondBy(int sec) {
    addBy(Calendar.SECOND, sec);
  }
  
  private void addBy(int type, int value){
      // Calendar.add carries into larger fields and clamps the day: adding one month to day 31
      // lands on the last day of a shorter next month.
      mCalendar.add(type, value);
  }

  @Override
  public int isDST() {
    TimeZone tz = TimeZone.getTimeZone(getTimeZone());
    // Returns 1 or 0 rather than a boolean, from whether the current instant falls in daylight
    // time in the zone looked up by this instance's ID.
    return tz.inDaylightTime(new Date(toMillis(true))) ? 1 : 0;
  }

  @Override
  public int compare(Time other) {
    return mCalendar.compareTo((Calendar)other.getTime());
  }

  @Override
  public int getWeeksSinceEpochFromJulianDay(int julianDay, int firstDayOfWeek) {
    // diff is how many days before EPOCH_JULIAN_DAY, taken as a Thursday, the chosen first day of
    // the week falls, wrapped into 0 to 6.
    int diff = Calendar.THURSDAY - firstDayOfWeek;
    if (diff < 0) {
        diff += 7;
    }
    int refDay = EPOCH_JULIAN_DAY - diff;;
    // Example: Monday (2) gives diff 3 and refDay 2440585, so Julian day 2440592 is week 7 / 7 =
    // 1. Integer division truncates toward zero, so the six days before refDay also give week 0.
    return (julianDay - refDay) / 7;
  }

  @Override
  public int getFirstDayOfWeek() {
    return mCalendar.getFirstDayOfWeek();
  }

  
  /**
   * Returns the first day of the week; for this implementation it is the same as {@link #getFirstDayOfWeek()}.
   */
  @Override
  public int getFirstDayOfWeekWithCalendarConversionFactor() {
      return getFirstDayOfWeek();
  }

  
  @Override
  public String getCurrentTimezone() {
      // The JVM's default zone, not this instance's zone.
      return GregorianCalendar.getInstance().getTimeZone().getID();
  }

  @Override
  public int getJulianMondayFromWeeksSinceEpoch(int week) {
      // Matches getWeeksSinceEpochFromJulianDay for weeks that start on Monday: week 1 gives
      // 2440585 + 7 = 2440592.
      return MONDAY_BEFORE_JULIAN_EPOCH + week * 7;
  }
  
  public boolean isAM()  {
    return (mCalendar.get(Calendar.AM_PM) == Calendar.AM); // 0 for AM, 1 For PM
  }

}
