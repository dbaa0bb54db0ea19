package com.pelvaro.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvaro.calendar.personal.PersonalCalendarHelper;

import java.util.Calendar;

/**
 * Registered by PersonalCalendarHelper.registerCalendarListener for changes of the device calendar
 * provider: each change syncs the copy of the month last asked for (storeMonthRange), or the
 * current month when none was asked for yet (-1).
 */
public class CalendarChangeReceiver extends BroadcastReceiver {
    public static volatile int savedMonth = -1;
    public static volatile int savedYear = -1;

    public void storeMonthRange(int month, int year) {
        savedMonth = month;
        savedYear = year;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int month = savedMonth;
        int year = savedYear;
        if (month == -1 || year == -1) {
            Calendar today = Calendar.getInstance();
            month = today.get(Calendar.MONTH);
            year = today.get(Calendar.YEAR);
        }
        PersonalCalendarHelper.startSync(context, month, year);
    }
}
