/*
 * Implements the Time abstraction by keeping its state in one wrapped android.text.format.Time and
 * delegating most calculations to it. Each constructor creates that object and then fills the
 * inherited format strings and field constants with values matching the Android class. Methods
 * that take another Time cast its getTime() to the Android type, so they need an argument backed
 * by that same class.
 */
package com.pelvaro.common.time;

import java.util.Calendar;

public class AndroidTime extends Time {
    private android.text.format.Time mTime;

    public AndroidTime() {
        mTime = new android.text.format.Time();
        initTimeFormats();
    }

    public AndroidTime(String timeZone) {
        mTime = new android.text.format.Time(timeZone);
        initTimeFormats();
    }

    public AndroidTime(Time time) {
        // Copies the other object's Android time; throws ClassCastException if its getTime() is
        // not an android.text.format.Time.
        mTime = new android.text.format.Time((android.text.format.Time) time.getTime());
        initTimeFormats();
    }

    /**
     * Field ids 1 to 9 equal android.text.format.Time's SECOND through WEEK_NUM constants, and the
     * weekday numbers follow its Sunday = 0 scheme, so these values pass to getActualMaximum and
     * weekDay unchanged. The format strings use strftime codes, such as %k for a space-padded
     * 24-hour hour.
     */
    private void initTimeFormats() {
        FORMAT_DAY_MON_DATE_YEAR_TIME = " %a, %b %d, %Y %I:%M%P";
        FORMAT_DAY                    = "%A ";
        FORMAT_DATE                   = "%k";
        FORMAT_DATE_WITH_AM_PM        = "%l%p";
        FORMAT_TIME_HH_MM_SS          = "%H:%M:%S";

        MONDAY    = 1;
        TUESDAY   = 2;
        WEDNESDAY = 3;
        THURSDAY  = 4;
        FRIDAY    = 5;
        SATURDAY  = 6;
        SUNDAY    = 0;

        MONTH      = 5;
        MONTH_DAY  = 4;
        HOUR       = 3;
        MINUTE     = 2;
        SECOND     = 1;
        WEEK_DAY   = 7;
        WEEK_NUM   = 9;
        YEAR       = 6;
        YEAR_DAY   = 8;
    }

    @Override
    public boolean after(Time b) {
        return mTime.after((android.text.format.Time) b.getTime());
    }

    @Override
    public boolean before(Time b) {
        return mTime.before((android.text.format.Time) b.getTime());
    }

    @Override
    public android.text.format.Time getTime() {
        // Returns the wrapped object itself, so changes made through it alter this instance.
        return mTime;
    }

    @Override
    public String getTimeZone() {
        return mTime.timezone;
    }

    @Override
    public long getGmtOff() {
        return mTime.gmtoff;
    }

    @Override
    public void setTimeZone(String timezone) {
        // Only relabels the zone; the date and time fields are not converted, unlike
        // switchTimezone.
        mTime.timezone = timezone;
    }

    @Override
    public boolean isAllDay() {
        return mTime.allDay;
    }

    @Override
    public void setAllDay(boolean allDay) {
        mTime.allDay = allDay;
    }

    @Override
    public int getHour() {
        return mTime.hour;
    }

    @Override
    public int getHourIn12HrFormat() {
        // %l gives a space-padded 1 to 12 hour, so 13:05 formats as " 1" and trim leaves "1" for
        // parseInt.
        return Integer.parseInt(mTime.format("%l").trim());
    }

    @Override
    public void setHour(int hour) {
        mTime.hour = hour;
    }

    @Override
    public int getMinute() {
        return mTime.minute;
    }

    @Override
    public void setMinute(int minute) {
        mTime.minute = minute;
    }

    @Override
    public int getMonth() {
        return mTime.month;
    }

    @Override
    public void setMonth(int month) {
        mTime.month = month;
    }

    @Override
    public int getMonthDay() {
        return mTime.monthDay;
    }

    @Override
    public void setMonthDay(int day) {
        mTime.monthDay = day;
    }

    @Override
    public int getSecond() {
        return mTime.second;
    }

    @Override
    public void setSecond(int second) {
        mTime.second = second;
    }

    @Override
    public int getWeekDay() {
        return mTime.weekDay;
    }

    @Override
    public void setWeekDay(int weekday) {
        mTime.weekDay = weekday;
    }

    @Override
    public int getYear() {
        return mTime.year;
    }

    @Override
    public void setYear(int year) {
        mTime.year = year;
    }

    @Override
    public int getYearDay() {
        return mTime.yearDay;
    }

    @Override
    public void setYearDay(int day) {
        mTime.yearDay = day;
    }

    /**
     * Each add*By method adds to the raw field without normalizing, so month 11 plus 2 stays 13
     * until normalize moves it to month 1 of the next year.
     */
    @Override
    public void addMonthBy(int month) {
        mTime.month += month;
    }

    @Override
    public void addYearBy(int year) {
        mTime.year += year;
    }

    @Override
    public void addHourBy(int hour) {
        mTime.hour += hour;
    }

    @Override
    public void addMinuteBy(int minute) {
        mTime.minute += minute;
    }

    @Override
    public void addSecondBy(int second) {
        mTime.second += second;
    }

    @Override
    public void addMonthDayBy(int day) {
        mTime.monthDay += day;
    }

    @Override
    public int isDST() {
        return mTime.isDst;
    }

    @Override
    public void clear(String timezone) {
        mTime.clear(timezone);
    }

    @Override
    public String format(String format) {
        return mTime.format(format);
    }

    @Override
    public String format2445() {
        return mTime.format2445();
    }

    @Override
    public String format3339(boolean ignoreDst) {
        return mTime.format3339(ignoreDst);
    }

    @Override
    public int getActualMaximum(int field) {
        return mTime.getActualMaximum(field);
    }

    @Override
    public int getWeekNumber() {
        return mTime.getWeekNumber();
    }

    @Override
    public long normalize(boolean ignoreDst) {
        // Brings out-of-range fields back into range and returns the resulting epoch milliseconds.
        return mTime.normalize(ignoreDst);
    }

    @Override
    public boolean parse(String s) {
        return mTime.parse(s);
    }

    @Override
    public void set(Time other) {
        mTime.set((android.text.format.Time) other.getTime());
    }

    @Override
    public void set(int second, int minute, int hour, int monthDay, int month, int year) {
        mTime.set(second, minute, hour, monthDay, month, year);
    }

    @Override
    public void set(int monthDay, int month, int year) {
        mTime.set(monthDay, month, year);
    }

    @Override
    public void set(long millis) {
        mTime.set(millis);
    }

    @Override
    public void setToNow() {
        mTime.setToNow();
    }

    @Override
    public void switchTimezone(String timezone) {
        mTime.switchTimezone(timezone);
    }

    @Override
    public long toMillis(boolean ignoreDst) {
        return mTime.toMillis(ignoreDst);
    }

    @Override
    public String toString() {
        return mTime.toString();
    }

    @Override
    public int compare(Time b) {
        // Compares the two wrapped Android times and returns a negative, zero or positive result,
        // as a comparator does.
        return android.text.format.Time.compare(this.getTime(), (android.text.format.Time) b.getTime());
    }

    @Override
    public int getJulianMondayFromWeeksSinceEpoch(int week) {
        return android.text.format.Time.getJulianMondayFromWeeksSinceEpoch(week);
    }

    @Override
    public int getWeeksSinceEpochFromJulianDay(int julianDay, int firstDayOfWeek) {
        return android.text.format.Time.getWeeksSinceEpochFromJulianDay(julianDay, firstDayOfWeek);
    }

    @Override
    public int getFirstDayOfWeek() {
        // A Monday-first locale gives Calendar.MONDAY = 2, and subtracting 1 gives 1, which
        // matches MONDAY above.
        return Calendar.getInstance().getFirstDayOfWeek() - 1; //since calendar starts from Sunday = 1
    }

    @Override
    public int getFirstDayOfWeekWithCalendarConversionFactor() {
        // Returns Calendar's own 1-based value, which is one more than getFirstDayOfWeek.
        return Calendar.getInstance().getFirstDayOfWeek();
    }

    @Override
    public String getCurrentTimezone() {
        return android.text.format.Time.getCurrentTimezone();
    }
}
