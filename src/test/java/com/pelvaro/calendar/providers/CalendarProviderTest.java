/*
 * Saves events through EventHelper, waits until they appear in the provider's Events table, then
 * reads them back through UnifiedInboxLoader or an Instances range query. The rows appear after
 * saveEvent returns, so each test polls eventCount while draining the main looper before it reads
 * anything. The first test expects a single event and a three-occurrence daily series as four
 * loader rows in start order; the second expects a yearly series that starts on a leap day to fall
 * only in years that have that day.
 */
package com.pelvaro.calendar.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.pelvaro.calendar.Attendees;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.calendar.event.EventHelper;
import com.pelvaro.email.activity.UnifiedInboxLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** Events saved by the event editor's helper land in the calendar provider and are listed, series expanded, by the feed's loader. */
@RunWith(RobolectricTestRunner.class)
public class CalendarProviderTest {
    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Builds a one-hour event in Room 4 for the given calendar; a null rrule makes a single event,
     * a rule string a series.
     */
    private Attendees event(long calendarId, String title, long start, String rrule) {
        Attendees model = new Attendees();
        model.setCalendarId(calendarId);
        model.setTitle(title);
        model.setLocation("Room 4");
        model.setStartMillis(start);
        model.setEndMillis(start + HOUR);
        model.setRrule(rrule);
        return model;
    }

    /**
     * Counts rows of every calendar, so the second test compares against a count taken before its
     * save instead of assuming an empty table.
     */
    private int eventCount() {
        Cursor c = resolver.query(CalendarContract2.Events.CONTENT_URI, new String[] { "_id" }, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void savedEventsAreListedWithTheSeriesExpanded() throws Exception {
        ContentValues calendar = new ContentValues();
        calendar.put("account_name", "user@example.com");
        calendar.put("account_type", "com.pelvaro.exchange");
        calendar.put("calendar_displayName", "Calendar");
        calendar.put("calendar_color", 0xff3366cc);
        long calendarId = ContentUris.parseId(resolver.insert(CalendarContract2.Calendars.CONTENT_URI, calendar));

        // Start times follow the current clock, so the loader's start values are checked against
        // this variable rather than constants.
        long tomorrow = System.currentTimeMillis() + DAY;
        EventHelper helper = new EventHelper(context);
        assertTrue(helper.saveEvent(event(calendarId, "Design review", tomorrow, null), null, 0));
        // COUNT=3 limits the series to three occurrences: tomorrow + 2 h, then one and two days
        // later.
        assertTrue(helper.saveEvent(event(calendarId, "Stand-up", tomorrow + 2 * HOUR, "FREQ=DAILY;COUNT=3"), null, 0));
        // The saves run on the batch worker.
        for (int i = 0; i < 100 && eventCount() < 2; i++) {
            // Runs queued main-looper tasks and sleeps 50 ms per round; the loop stops early once
            // both rows exist, and the assertion below fails if 100 rounds were not enough.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Two stored rows against four listed ones: the series is one row, expanded only when
        // listed.
        assertEquals(2, eventCount());

        // loadInBackground is called directly on the test thread, so the cursor is ready without
        // loader callbacks.
        Cursor agenda = new UnifiedInboxLoader(context, 1152921504606846976L).loadInBackground();
        try {
            // One single event plus three occurrences.
            assertEquals(4, agenda.getCount());
            agenda.moveToFirst();
            // Columns as these assertions use them: 1 title, 2 location, 4 calendar color, 7
            // begin, 8 end.
            assertEquals("Design review", agenda.getString(1));
            assertEquals("Room 4", agenda.getString(2));
            assertEquals(0xff3366cc, agenda.getInt(4));
            assertEquals(tomorrow, agenda.getLong(7));
            assertEquals(tomorrow + HOUR, agenda.getLong(8));
            for (int day = 0; day < 3; day++) {
                agenda.moveToNext();
                assertEquals("Stand-up", agenda.getString(1));
                // Occurrence n starts n days after the first; for n = 2 that is tomorrow + 2 h +
                // 48 h.
                assertEquals(tomorrow + 2 * HOUR + day * DAY, agenda.getLong(7));
            }
        } finally {
            agenda.close();
        }
    }

    @Test
    public void yearlySeriesFromTheLeapDayFallsOnlyOnLeapDays() throws Exception {
        ContentValues calendar = new ContentValues();
        calendar.put("account_name", "user@example.com");
        calendar.put("account_type", "com.pelvaro.exchange");
        calendar.put("calendar_displayName", "Calendar");
        long calendarId = ContentUris.parseId(resolver.insert(CalendarContract2.Calendars.CONTENT_URI, calendar));

        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, including seconds and milliseconds, so the set below lands
        // exactly on the hour.
        utc.clear();
        utc.set(2028, Calendar.FEBRUARY, 29, 10, 0);
        long leapDay = utc.getTimeInMillis();
        // Counted first so the wait targets one new row whatever the table already holds.
        int before = eventCount();
        assertTrue(new EventHelper(context).saveEvent(event(calendarId, "Birthday", leapDay, "FREQ=YEARLY"), null, 0));
        for (int i = 0; i < 100 && eventCount() < before + 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(before + 1, eventCount());

        utc.set(2033, Calendar.JANUARY, 1, 0, 0);
        // The Instances range is given as two path segments, begin and end in milliseconds; it
        // starts a day before the first occurrence so that occurrence falls inside, and ends at
        // the start of the year set just above.
        Uri range = CalendarContract2.Instances.CONTENT_URI.buildUpon().appendPath(Long.toString(leapDay - DAY))
                .appendPath(Long.toString(utc.getTimeInMillis())).build();
        // The bound title argument limits the instances to this series.
        Cursor instances = resolver.query(range, new String[] { "begin" }, "title=?",
                new String[] { "Birthday" }, null);
        try {
            // 2028 and 2032 only; the years between have no 29 February.
            assertEquals(2, instances.getCount());
            instances.moveToFirst();
            assertEquals(leapDay, instances.getLong(0));
            instances.moveToNext();
            // Reuses utc to read the second instance back as calendar fields in UTC.
            utc.setTimeInMillis(instances.getLong(0));
            assertEquals(2032, utc.get(Calendar.YEAR));
            assertEquals(29, utc.get(Calendar.DAY_OF_MONTH));
        } finally {
            instances.close();
        }
    }
}
