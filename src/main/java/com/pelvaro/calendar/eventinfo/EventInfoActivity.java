package com.pelvaro.calendar.eventinfo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.calendar.ics.IcsHelper;
import com.pelvaro.email.navigation.NavigationActivity;

/**
 * Shows one calendar event: an event of the calendar provider by id (from the agenda, the feeds
 * cards and the agenda widget, whose intent carries the id as the last segment of its data), the
 * meeting details of an invitation mail (EXTRA_MEETING_INFO), or an .ics attachment (a
 * text/calendar data uri).
 */
public class EventInfoActivity extends NavigationActivity {
    public static final String EXTRA_EVENT_ID = "eventId";
    public static final String EXTRA_CALENDAR_ID = "calendarId";
    public static final String EXTRA_BEGIN_TIME = "beginTime";
    public static final String EXTRA_END_TIME = "endTime";
    public static final String EXTRA_MEETING_INFO = "meetingInfo";

    private static final String[] EVENT_PROJECTION = new String[] {"title", "eventLocation", "description", "dtstart", "dtend"};

    public static Intent createIntent(Context context, long eventId, long beginTime, long endTime) {
        Intent intent = citrix.android.content.Intent.createObject(context, EventInfoActivity.class);
        citrix.android.content.Intent.putExtra(intent, EXTRA_EVENT_ID, eventId);
        citrix.android.content.Intent.putExtra(intent, EXTRA_BEGIN_TIME, beginTime);
        citrix.android.content.Intent.putExtra(intent, EXTRA_END_TIME, endTime);
        return intent;
    }

    public static Intent createEventIntent(Context context, long eventId, long calendarId, long startTime) {
        Intent intent = citrix.android.content.Intent.createObject(context, EventInfoActivity.class);
        citrix.android.content.Intent.putExtra(intent, EXTRA_EVENT_ID, eventId);
        citrix.android.content.Intent.putExtra(intent, EXTRA_CALENDAR_ID, calendarId);
        citrix.android.content.Intent.putExtra(intent, EXTRA_BEGIN_TIME, startTime);
        return intent;
    }

    public static Intent createMeetingIntent(Context context, String meetingInfo) {
        Intent intent = citrix.android.content.Intent.createObject(context, EventInfoActivity.class);
        citrix.android.content.Intent.putExtra(intent, EXTRA_MEETING_INFO, meetingInfo);
        return intent;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        TextView details = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(details);
        setContentView(scroll);
        details.setText(describe(getIntent()));
    }

    private CharSequence describe(Intent intent) {
        String meetingInfo = intent.getStringExtra(EXTRA_MEETING_INFO);
        if (meetingInfo != null) {
            return meetingInfo;
        }
        Uri data = intent.getData();
        if (data != null && "text/calendar".equalsIgnoreCase(intent.getType())) {
            return describeIcs(new IcsHelper().readIcsText(this, data));
        }
        long eventId = intent.getLongExtra(EXTRA_EVENT_ID, -1L);
        if (eventId == -1L && data != null && data.getLastPathSegment() != null) {
            try {
                eventId = Long.parseLong(data.getLastPathSegment());
            } catch (NumberFormatException e) {
                eventId = -1L;
            }
        }
        return eventId == -1L ? "" : describeEvent(eventId, intent.getLongExtra(EXTRA_BEGIN_TIME, -1L),
                intent.getLongExtra(EXTRA_END_TIME, -1L));
    }

    private CharSequence describeEvent(long eventId, long begin, long end) {
        StringBuilder text = new StringBuilder();
        try (Cursor c = citrix.android.content.ContentResolver.query(
                citrix.android.content.Context.getContentResolver(this), CalendarContract2.Events.CONTENT_URI,
                EVENT_PROJECTION, "_id=?", new String[] {Long.toString(eventId)}, null)) {
            if (c != null && c.moveToFirst()) {
                // An instance's own times (from the agenda) win over the event's first occurrence.
                long start = begin != -1L ? begin : c.getLong(3);
                long finish = end != -1L ? end : c.getLong(4);
                appendLine(text, c.getString(0));
                appendLine(text, DateUtils.formatDateRange(this, start, Math.max(start, finish),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY));
                appendLine(text, c.getString(1));
                appendLine(text, c.getString(2));
            }
        }
        return text;
    }

    /** The summary, location, times and description lines of an iCalendar text, unfolded. */
    private static CharSequence describeIcs(String ics) {
        StringBuilder text = new StringBuilder();
        if (ics == null) {
            return text;
        }
        for (String line : ics.replace("\r\n ", "").replace("\n ", "").split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon);
            int semicolon = name.indexOf(';');
            if (semicolon > 0) {
                name = name.substring(0, semicolon);
            }
            if ("SUMMARY".equals(name) || "LOCATION".equals(name) || "DTSTART".equals(name)
                    || "DTEND".equals(name) || "DESCRIPTION".equals(name)) {
                appendLine(text, line.substring(colon + 1).replace("\\n", "\n").replace("\\,", ","));
            }
        }
        return text;
    }

    private static void appendLine(StringBuilder text, CharSequence line) {
        if (!TextUtils.isEmpty(line)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
    }
}
