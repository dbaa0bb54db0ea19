/*
 * Builds a calendar with one-hour events at hours 9, 10 and 12 through the content resolver, then
 * asks AvailabilityEventSorter for the whole day together with a meeting built from invitation
 * key-value text. The helpers share calendarId, so the test method must set it before any addEvent
 * call. titles flattens the result into title#id, so one assertion checks both the order and which
 * rows came from the provider; the in-memory meeting is expected to show id -1. The second run
 * reuses an existing event's UID to check that the meeting takes that row's place instead of being
 * added.
 */
package com.pelvaro.calendar.availability;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.calendar.CalendarEvent;
import com.pelvaro.emailcommon.mail.KeyValueString;
import com.pelvaro.exchange.utility.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The availability day lists the day's events from the calendar provider with the invitation's meeting placed among them. */
@RunWith(RobolectricTestRunner.class)
public class AvailabilityEventSorterTest {
    /**
     * Hours passed to the helpers are offsets from DAY_START in this unit, so hour 9 means
     * DAY_START + 32,400,000 ms.
     */
    private static final long HOUR = 3600000L;
    private static final long DAY_START = 1930348800000L; // 2031-03-04T00:00:00Z

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * addEvent writes this into every row, so it must be assigned before the first insert or rows
     * carry the field's default of 0.
     */
    private long calendarId;

    /**
     * Inserts an event that starts `hour` hours after DAY_START and lasts one hour in UTC, and
     * returns the provider's new row id; the assertions use that id to tell provider rows from the
     * meeting.
     */
    private long addEvent(String title, int hour, String uid) {
        ContentValues event = new ContentValues();
        event.put("calendar_id", calendarId);
        event.put("title", title);
        event.put("dtstart", DAY_START + hour * HOUR);
        event.put("dtend", DAY_START + (hour + 1) * HOUR);
        event.put("eventTimezone", "UTC");
        event.put("uid2445", uid);
        return ContentUris.parseId(resolver.insert(CalendarContract2.Events.CONTENT_URI, event));
    }

    /**
     * Builds the meeting without touching the provider; loadMeetingInfo reads TITLE, UID, DTSTART
     * and DTEND from the key-value string, with the times formatted by AccountUtils.
     */
    private static CalendarEvent meeting(String title, int hour, String uid) {
        CalendarEvent placeholder = CalendarEvent.newInstance();
        placeholder.loadMeetingInfo(null, new KeyValueString.KeyValueStringBuilder()
                .put("TITLE", title).put("UID", uid)
                .put("DTSTART", AccountUtils.formatDateTime(DAY_START + hour * HOUR, false))
                .put("DTEND", AccountUtils.formatDateTime(DAY_START + (hour + 1) * HOUR, false)).toString());
        return placeholder;
    }

    /**
     * The comma is skipped only while sb is still empty, giving for example "Budget#5,Offsite#-1".
     */
    private static String titles(ArrayList<CalendarEvent> events) {
        StringBuilder sb = new StringBuilder();
        for (CalendarEvent e : events) {
            sb.append(sb.length() == 0 ? "" : ",").append(e.title).append('#').append(e.getId());
        }
        return sb.toString();
    }

    @Test
    public void meetingIsPlacedAmongTheDaysEventsByStartOrTakesTheSameMeetingsPlace() {
        ContentValues calendar = new ContentValues();
        calendar.put("account_name", "user@example.com");
        calendar.put("account_type", "com.pelvaro.exchange");
        // The event rows point at this calendar, so it has to exist before addEvent runs.
        calendarId = ContentUris.parseId(resolver.insert(CalendarContract2.Calendars.CONTENT_URI, calendar));
        long budget = addEvent("Budget", 9, "uid-9");
        long sync = addEvent("Sync", 10, "uid-10");
        long lunch = addEvent("Lunch", 12, "uid-12");

        // A new UID starting at hour 11 belongs between Sync at 10 and Lunch at 12, so index 2 is
        // expected.
        ArrayList<CalendarEvent> day = new AvailabilityEventSorter(context, meeting("Offsite", 11, "uid-new"))
                .loadEvents(DAY_START, DAY_START + 24 * HOUR);
        assertEquals("Budget#" + budget + ",Sync#" + sync + ",Offsite#-1,Lunch#" + lunch, titles(day));
        assertEquals(DAY_START + 11 * HOUR, day.get(2).startMillis);

        // Sync's UID again: the result keeps Sync's provider id with the meeting's title, and the
        // list stays at three entries.
        day = new AvailabilityEventSorter(context, meeting("Sync (updated)", 10, "uid-10"))
                .loadEvents(DAY_START, DAY_START + 24 * HOUR);
        assertEquals("Budget#" + budget + ",Sync (updated)#" + sync + ",Lunch#" + lunch, titles(day));
    }
}
