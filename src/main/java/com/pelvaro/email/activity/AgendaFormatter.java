package com.pelvaro.email.activity;

import android.content.Context;

import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.email.activity.AgendaAdapter.AgendaItemListener;

/**
 * Agenda adapter used by the upcoming meetings list.
 */
class AgendaFormatter extends AgendaAdapter {

	AgendaFormatter(Context context, AgendaItemListener listener) {
		super(context, listener);
	}

	/** 
	 * Formats the start time of an upcoming meeting.
	 */
	@Override
	String formatTime(int flags, long startMillis, int timeZone) {
		// The argument order passed on differs from this method's own parameter order; keep the
		// order CalendarUtils expects.
		return CalendarUtils.formatDateTime(context, flags, timeZone, startMillis);
	}

	/** 
	 * Checks if the two values fall on the same day.
	 */
	@Override
	boolean isSameDay(int fieldId, int time1, int time2) {
		return CalendarUtils.isSameDay(fieldId, time1, time2);
	}

	@Override
	String formatDate(long startTime, String timeZone) {
		// Upcoming meetings show no separate date text, so this always returns an empty string.
		return "";
	}
}
