package com.pelvaro.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pelvaro.email.AccountPreferences;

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
}
