package com.pelvaro.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.format.DateUtils;

import com.pelvaro.common.time.Time;

import com.pelvaro.email.AccountPreferences;
import com.pelvaro.mail.droid.cigna.R;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Calendar settings (kept with the app's preferences), the time zone the calendar shows, and
 * small helpers the calendar screens and widgets share.
 */
public class CalendarUtils {
    static final String KEY_HOME_TZ_ENABLED = "preferences_home_tz_enabled";
    static final String KEY_HOME_TZ = "preferences_home_tz";
    static final String KEY_SHOW_WEEK_NUM = "preferences_show_week_num";

    private static SharedPreferences prefs(Context context) {
        return AccountPreferences.getSharedPreferences(context);
    }

    public static String getSharedPreference(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean getSharedPreference(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static int getSharedPreference(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setSharedPreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setSharedPreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharedPreference(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setSharedPreference(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * The calendar's time zone: the home zone when the user chose one, else the device's.
     * callback is for callers that wait for a zone still loading; the zone here is known at once.
     */
    public static String getTimeZone(Context context, Runnable callback) {
        SharedPreferences p = prefs(context);
        String home = p.getString(KEY_HOME_TZ, null);
        if (p.getBoolean(KEY_HOME_TZ_ENABLED, false) && home != null) {
            return home;
        }
        return TimeZone.getDefault().getID();
    }

    /** "auto" follows the device; any other id becomes the home zone. */
    public static void setTimeZone(Context context, String timeZone) {
        boolean auto = "auto".equals(timeZone);
        SharedPreferences.Editor editor = prefs(context).edit().putBoolean(KEY_HOME_TZ_ENABLED, !auto);
        if (!auto) {
            editor.putString(KEY_HOME_TZ, timeZone);
        }
        editor.apply();
    }

    public static boolean getShowWeekNumber(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_WEEK_NUM, false);
    }

    /** A boolean resource, which may differ by screen (tablet, multi-pane). */
    public static boolean getConfigBool(Context context, int resId) {
        return context.getResources().getBoolean(resId);
    }

    public static String getWidgetUpdateAction(Context context) {
        return context.getPackageName() + ".APPWIDGET_UPDATE";
    }

    public static String getWidgetDayAction(Context context) {
        return context.getPackageName() + ".APPWIDGET_DAY";
    }

    /** The time an intent asks to show: its "beginTime" extra, else a time at the end of its uri, else now. */
    public static long getTimeFromIntent(Intent intent) {
        long millis = intent.getLongExtra("beginTime", -1);
        if (millis == -1) {
            Uri data = intent.getData();
            String last = data == null ? null : data.getLastPathSegment();
            if (last != null && last.matches("\\d+")) {
                millis = Long.parseLong(last);
            }
        }
        return millis == -1 ? System.currentTimeMillis() : millis;
    }

    /** Whether two addresses name the same person, case aside; a missing one matches nothing. */
    public static boolean areEqual(String address1, String address2) {
        return address1 != null && address2 != null && address1.equalsIgnoreCase(address2);
    }

    /**
     * The end of the day that starts at dayStartMillis in the time zone: the next midnight there.
     * recycle is scratch the caller hands in; the day is worked out in the zone's calendar.
     */
    public static long getDayEnd(Time recycle, long dayStartMillis, String timezone) {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        day.setTimeInMillis(dayStartMillis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day.getTimeInMillis();
    }

    /**
     * An all-day time, stored as midnight UTC of its date, as midnight of the same date in the
     * time zone (so the event falls on its own day there).
     */
    public static long convertAllDayUtcToLocal(Time recycle, long utcMillis, String timezone) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(utcMillis);
        Calendar local = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        local.clear();
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return local.getTimeInMillis();
    }

    /** A date (range) formatted with DateUtils' flags in the calendar's time zone. */
    public static String formatDateRange(Context context, long startMillis, long endMillis, int flags) {
        Formatter formatter = new Formatter(new StringBuilder(50), Locale.getDefault());
        return DateUtils.formatDateRange(context, formatter, startMillis, endMillis, flags,
                getTimeZone(context, null)).toString();
    }

    /** The week of the year the time falls in, by the locale's week rules, in the calendar's time zone. */
    public static int getWeekNumber(long millis, Context context) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(getTimeZone(context, null)));
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /** A copy of the cursor's rows (from the first) that stays usable after the cursor is closed. */
    public static MatrixCursor toMatrixCursor(Cursor cursor) {
        String[] columns = cursor.getColumnNames();
        MatrixCursor copy = new MatrixCursor(columns, cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row[i] = cursor.getLong(i);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row[i] = cursor.getDouble(i);
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row[i] = cursor.getBlob(i);
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            row[i] = null;
                            break;
                        default:
                            row[i] = cursor.getString(i);
                            break;
                    }
                }
                copy.addRow(row);
            } while (cursor.moveToNext());
        }
        return copy;
    }

    /** Two agenda rows fall on the same day when their Julian day columns are equal; flags don't change that. */
    public static boolean isSameDay(int julianDay1, int julianDay2, int flags) {
        return julianDay1 == julianDay2;
    }

    /**
     * The day header of an agenda row: "Today" and "Tomorrow" relative to the reference Julian
     * day, otherwise the week day and date of the start time.
     */
    public static String formatDayLabel(int eventDay, int referenceDay, long millis, Context context) {
        if (eventDay == referenceDay) {
            return context.getString(R.string.agenda_day_today);
        }
        if (eventDay == referenceDay + 1) {
            return context.getString(R.string.agenda_day_tomorrow);
        }
        return formatDateRange(context, millis, millis,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
    }

    public static String formatDateTime(Context context, int eventDay, int referenceDay, long millis) {
        return formatDayLabel(eventDay, referenceDay, millis, context);
    }

    /**
     * An elapsed time as DateUtils.formatElapsedTime writes it ("MM:SS" or "H:MM:SS") in hours
     * and minutes; seconds are dropped.
     */
    public static String formatDuration(String elapsed, Context context) {
        String[] parts = elapsed.split(":");
        int hours = parts.length == 3 ? Integer.parseInt(parts[0]) : 0;
        int minutes = Integer.parseInt(parts[parts.length - 2]);
        return context.getString(R.string.event_duration_format, hours, minutes);
    }

    /** The meeting_status value of a meeting the user declined (Exchange response type 4). */
    public static boolean isDeclinedStatus(int meetingStatus) {
        return meetingStatus == 4;
    }

    /** A calendar colour as lists and widgets show it: more saturated (x1.3) and darker (x0.8). */
    public static int getDisplayColor(int color) {
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(color, hsv);
        hsv[1] = Math.min(hsv[1] * 1.3f, 1.0f);
        hsv[2] = hsv[2] * 0.8f;
        return android.graphics.Color.HSVToColor(hsv);
    }
}
