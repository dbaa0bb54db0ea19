package com.pelvaro.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Deletes an event, or part of a repeating one, in the calendar provider: which 0 only the
 * instance [begin, end] (a canceled exception), 1 the instance and all that follow (the series ends
 * before begin), 2 or -1 (no choice made, as for a single event) the whole event.
 */
public class EventNotifier {
    static final int DELETE_SELECTED = 0;
    static final int DELETE_ALL_FOLLOWING = 1;
    /** eventStatus of a canceled event. */
    static final int STATUS_CANCELED = 2;

    private final ContentResolver resolver;

    public EventNotifier(Context context) {
        resolver = citrix.android.content.Context.getContentResolver(context);
    }

    public void delete(long begin, long end, Attendees model, int which) {
        Uri eventUri = ContentUris.withAppendedId(CalendarContract2.Events.CONTENT_URI, model.getId());
        boolean repeating = !TextUtils.isEmpty(model.getRrule());
        if (repeating && which == DELETE_SELECTED) {
            ContentValues values = new ContentValues();
            values.put("title", model.getTitle());
            values.put("eventTimezone", model.getTimezone());
            values.put("allDay", model.isAllDay() ? 1 : 0);
            values.put("originalAllDay", model.isAllDay() ? 1 : 0);
            values.put("calendar_id", model.getCalendarId());
            values.put("dtstart", begin);
            values.put("dtend", end);
            values.put("original_sync_id", model.getSyncId());
            values.put("original_id", model.getId());
            values.put("originalInstanceTime", begin);
            values.put("eventStatus", STATUS_CANCELED);
            citrix.android.content.ContentResolver.insert(resolver, CalendarContract2.Events.CONTENT_URI, values);
        } else if (repeating && which == DELETE_ALL_FOLLOWING && begin > model.getStartMillis()) {
            ContentValues values = new ContentValues();
            values.put("rrule", endRuleBefore(model.getRrule(), begin));
            citrix.android.content.ContentResolver.update(resolver, eventUri, values, null, null);
        } else {
            citrix.android.content.ContentResolver.delete(resolver, eventUri, null, null);
        }
    }

    /** The rule without its COUNT or UNTIL, ending one second before begin (UNTIL in UTC). */
    static String endRuleBefore(String rrule, long begin) {
        StringBuilder rule = new StringBuilder();
        for (String part : rrule.split(";")) {
            String upper = part.toUpperCase(Locale.ROOT);
            if (part.isEmpty() || upper.startsWith("COUNT=") || upper.startsWith("UNTIL=")) {
                continue;
            }
            rule.append(part).append(';');
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ROOT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return rule.append("UNTIL=").append(utc.format(new Date(begin - 1000L))).toString();
    }
}
