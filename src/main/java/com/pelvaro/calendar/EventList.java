package com.pelvaro.calendar;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * The events a day view shows: the occurrences in a time range of the visible calendars' events,
 * read from the calendar provider by start time, then put in the order arrangeEvents gives.
 */
public class EventList {
    private static final String[] PROJECTION = {"event_id", "title", "eventLocation", "begin", "end", "allDay",
            "uid2445", "account_name"};

    protected final Context context;

    public EventList(Context context) {
        this.context = context;
    }

    /** The arranged occurrences overlapping [startMillis, endMillis]. */
    public ArrayList<CalendarEvent> loadEvents(long startMillis, long endMillis) {
        ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
        Uri uri = CalendarContract2.Instances.CONTENT_URI.buildUpon()
                .appendPath(Long.toString(startMillis)).appendPath(Long.toString(endMillis)).build();
        Cursor c = citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
                uri, PROJECTION, "visible=1", null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    CalendarEvent event = CalendarEvent.newInstance();
                    event.setId(c.getLong(0));
                    event.title = c.getString(1);
                    event.location = c.getString(2);
                    event.startMillis = c.getLong(3);
                    event.endMillis = c.getLong(4);
                    event.allDay = c.getInt(5) != 0;
                    event.uid = c.getString(6);
                    event.accountName = c.getString(7);
                    events.add(event);
                }
            } finally {
                c.close();
            }
        }
        return arrangeEvents(events);
    }

    /** The order the events are shown in: by start time, as read. */
    public ArrayList<CalendarEvent> arrangeEvents(ArrayList<CalendarEvent> events) {
        return events;
    }
}
