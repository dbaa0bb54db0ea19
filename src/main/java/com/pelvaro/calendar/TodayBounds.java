package com.pelvaro.calendar;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.common.time.Time;

import java.util.TimeZone;

/**
 * Utility class: Stores today's day of month, the current time and the
 * time left until the next midnight.
 *
 */
public class TodayBounds {

	@VisibleForTesting
    
	static long dayStartMillis;
	@VisibleForTesting
	static long dayLengthMillis;
	@VisibleForTesting
    
	static int monthDay;

    public static int getMonthDay() {
        refresh();
        return monthDay;
    }

	@VisibleForTesting
	public static void refresh() {
		// Uses the device's default zone, so the values follow local time.
		Time today = Time
				.getInstance(TimeZone.getDefault().getID());
		today.setToNow();
		monthDay = today.getMonthDay();
		// Taken after setToNow, so this is the current moment, not the start of the day.
		dayStartMillis = today.toMillis(false);
		today.addMonthDayBy(1);
		today.setHour(0);
		today.setMinute(0);
		today.setSecond(0);
		// Milliseconds from now until the next local midnight: at 18:00 this is 21,600,000.
		dayLengthMillis = today.toMillis(false) - dayStartMillis;
	}
}
