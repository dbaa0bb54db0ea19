/*
 * Turns a reminder broadcast into notifications in one pass. dispatch reads the alarm time through
 * alarmTime, queries the instances that begin within four weeks after it, and checks each through
 * isDue, which reads that event's reminders. A due instance goes to notify. The next alarm is
 * scheduled in the finally block, so it is set however the loop ends.
 */
package com.pelvaro.calendar.alerts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.calendar.providers.CalendarProvider;
import com.pelvaro.common.Checkable2;

/**
 * Handles a calendar reminder broadcast: finds the event instances whose reminders fall due at the
 * alarm time (the "alarmTime" extra, else the last segment of the intent's data) and posts one
 * notification per instance, then sets the alarm for the reminder due next. Stops early once the
 * task reports itself cancelled.
 */
public final class AlertDispatcher {
    public static final String ACTION_EVENT_REMINDER = "android.intent.action.EVENT_REMINDER";
    static final String CHANNEL_ID = "calendar_alerts";
    /** Reminders are looked for up to this long before an instance begins. */
    public static final long LOOKAHEAD_MILLIS = 4 * DateUtils.WEEK_IN_MILLIS;

    private AlertDispatcher() {
    }

    /**
     * The loop stops once cancelled.isEnabled() returns true; a null intent, another action or an
     * alarm time of 0 or less returns before any query or rescheduling.
     */
    public static void dispatch(Context context, Intent intent, Checkable2 cancelled) {
        if (intent == null || !ACTION_EVENT_REMINDER.equals(intent.getAction())) {
            return;
        }
        long alarmTime = alarmTime(intent);
        if (alarmTime <= 0) {
            return;
        }
        // The window runs from the alarm time to four weeks after it. An instance beginning 10
        // minutes after the alarm, with a 10-minute reminder, is found; reminders for instances
        // beginning later than that are never checked.
        Uri uri = CalendarContract2.Instances.CONTENT_URI.buildUpon()
                .appendPath(Long.toString(alarmTime))
                .appendPath(Long.toString(alarmTime + LOOKAHEAD_MILLIS)).build();
        // The rows are read by index: 0 the event id, 1 the title, 2 the begin, 3 the end, 4 the
        // location. Sorting by begin posts earlier instances first.
        Cursor instances = context.getContentResolver().query(uri,
                new String[]{"event_id", "title", "begin", "end", "eventLocation"}, "hasAlarm=1", null, "begin");
        if (instances == null) {
            return;
        }
        try {
            // Cancellation is checked before each row, so the row in hand is always finished.
            while (instances.moveToNext() && !cancelled.isEnabled()) {
                long eventId = instances.getLong(0);
                long begin = instances.getLong(2);
                if (isDue(context, eventId, begin, alarmTime)) {
                    notify(context, eventId, instances.getString(1), begin, instances.getLong(3),
                            instances.getString(4));
                }
            }
        } finally {
            // This runs even when the loop was cancelled or threw, so the following reminder still
            // gets its alarm.
            instances.close();
            // the alarm for the reminder due next
            CalendarProvider.scheduleNextAlarm(context, alarmTime);
        }
    }

    /**
     * The extra wins when it is above 0. Otherwise the data's last path segment is parsed, and a
     * non-numeric segment gives -1. With no data, the extra's own value comes back, and dispatch
     * rejects it if it is 0 or less.
     */
    static long alarmTime(Intent intent) {
        long time = intent.getLongExtra("alarmTime", -1L);
        if (time <= 0 && intent.getData() != null) {
            try {
                time = Long.parseLong(intent.getData().getLastPathSegment());
            } catch (NumberFormatException e) {
                time = -1L;
            }
        }
        return time;
    }

    /** Whether one of the event's reminders (minutes before begin) falls on the alarm's minute. */
    private static boolean isDue(Context context, long eventId, long begin, long alarmTime) {
        Cursor reminders = context.getContentResolver().query(CalendarContract2.Reminders.CONTENT_URI,
                new String[]{"minutes"}, "event_id=?", new String[]{Long.toString(eventId)}, null);
        if (reminders == null) {
            return false;
        }
        try {
            while (reminders.moveToNext()) {
                // Both sides are cut to whole minutes. A begin of 10:30:00 with a 15-minute
                // reminder is due at 10:15:00, so an alarm at 10:15:42 matches.
                long due = begin - reminders.getInt(0) * DateUtils.MINUTE_IN_MILLIS;
                if (due / DateUtils.MINUTE_IN_MILLIS == alarmTime / DateUtils.MINUTE_IN_MILLIS) {
                    return true;
                }
            }
            return false;
        } finally {
            reminders.close();
        }
    }

    private static void notify(Context context, long eventId, String title, long begin, long end, String location) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same values does nothing, so
            // repeating this for each notification is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Calendar",
                    NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        String when = DateUtils.formatDateRange(context, begin, end, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(TextUtils.isEmpty(title) ? when : title)
                .setContentText(TextUtils.isEmpty(location) ? when : when + ", " + location)
                .setWhen(begin)
                .setAutoCancel(true);
        // The tag and event id key the notification, so a later instance of the same event
        // replaces the earlier one's notification.
        manager.notify("calendar_alert", (int) eventId, builder.build());
    }
}
