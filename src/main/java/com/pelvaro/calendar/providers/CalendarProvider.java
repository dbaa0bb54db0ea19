/*
 * Serves one SQLite database through a content provider, mapping each uri to a table index, with
 * an ID_FLAG bit for uris that end in an id. Queries of events read a view that adds the
 * calendar's columns. Instances are not stored: they are computed per query by expanding each
 * event's recurrence rule and dropping occurrences replaced by exception events. Inserts and
 * updates of events by callers other than the sync adapter set dirty. Triggers remove an event's
 * attendees, reminders and extended properties, and a calendar's events, when those are deleted.
 * After each change notifyChanged tells observers and re-arms the next reminder alarm.
 */
package com.pelvaro.calendar.providers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import citrix.android.content.ContentProvider;

import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.calendar.Duration;
import com.pelvaro.calendar.alerts.AlertDispatcher;
import com.pelvaro.calendar.alerts.AlertReceiver;
import com.pelvaro.calendar.event.EventHelper;
import com.pelvaro.common.time.Time;
import com.pelvaro.exceptions.RecurrenceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * The app's own calendar store behind CalendarContract2 (authority com.pelvaro.calendar): calendars,
 * events, their attendees, reminders and extended properties, the custom meetings and the conference
 * service's token in one database, and the instances of the events (series expanded) that fall in a
 * time range. Writes run in TransactionalProvider's transactions; an event written by the app (not the
 * sync adapter) is marked dirty for sync.
 */
public class CalendarProvider extends TransactionalProvider {
    private static final String DATABASE_NAME = "calendar.db";

    /**
     * Each match code is the index into TABLES and into the paths of the static block; codes 5 and
     * 6 (custom_meetings and the token table) come only from that loop, and INSTANCES (7) lies
     * past the last table index.
     */
    private static final int CALENDARS = 0;
    private static final int EVENTS = 1;
    private static final int ATTENDEES = 2;
    private static final int REMINDERS = 3;
    private static final int EXTENDED_PROPERTIES = 4;
    private static final int INSTANCES = 7;
    /**
     * Or'ed into the code of "path/#" uris and above every table index, so match & ~ID_FLAG gives
     * the table back: events/42 matches 1 | 0x100 = 257, and 257 & ~0x100 = 1.
     */
    private static final int ID_FLAG = 0x100;
    /**
     * The order must stay in step with the paths array and the table codes, since both index this
     * array.
     */
    private static final String[] TABLES = { "Calendars", "Events", "Attendees", "Reminders", "ExtendedProperties",
            "custom_meetings", AuthTokenStore.TABLE_NAME };

    /** Events with the columns of their calendar, as queries of events and instances see them. */
    private static final String EVENTS_VIEW = "(SELECT Events.*, account_name, account_type, calendar_displayName,"
            + " calendar_color, ownerAccount, visible, calendar_access_level,"
            + " coalesce(eventColor, calendar_color) AS displayColor"
            + " FROM Events LEFT JOIN Calendars ON Events.calendar_id = Calendars._id)";

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String[] paths = { "calendars", "events", "attendees", "reminders", "extendedproperties", "custom_meetings",
                "gtmauthtoken" };
        for (int i = 0; i < paths.length; i++) {
            MATCHER.addURI(CalendarContract2.AUTHORITY, paths[i], i);
            MATCHER.addURI(CalendarContract2.AUTHORITY, paths[i] + "/#", i | ID_FLAG);
        }
        // Uri shape instances/when/<begin>/<end>; queryInstances reads the two numbers as path
        // segments 2 and 3.
        MATCHER.addURI(CalendarContract2.AUTHORITY, "instances/when/#/#", INSTANCES);
    }

    /**
     * Throwing here keeps NO_MATCH (-1) from reaching TABLES[match & ~ID_FLAG], where -1 would be
     * an invalid index.
     */
    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match;
    }

    /**
     * For events/42 with selection "deleted=0" the result is "_id=42 AND (deleted=0)"; the
     * parentheses keep an OR in the selection from escaping the id condition.
     */
    private static String whereWithId(Uri uri, int match, String selection) {
        if ((match & ID_FLAG) == 0) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    protected SQLiteOpenHelper createOpenHelper(Context context) {
        return new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                        + " account_type TEXT, name TEXT, calendar_displayName TEXT, calendar_color INTEGER,"
                        + " ownerAccount TEXT, visible INTEGER NOT NULL DEFAULT 1, sync_events INTEGER NOT NULL DEFAULT 1,"
                        + " calendar_access_level INTEGER NOT NULL DEFAULT 700, maxReminders INTEGER NOT NULL DEFAULT 5,"
                        + " allowedReminders TEXT, allowedAttendeeTypes TEXT, allowedAvailability TEXT, _sync_id TEXT,"
                        + " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
                        + " title TEXT, description TEXT, eventLocation TEXT, eventColor INTEGER, dtstart INTEGER,"
                        + " dtend INTEGER, duration TEXT, eventTimezone TEXT, allDay INTEGER NOT NULL DEFAULT 0,"
                        + " rrule TEXT, rdate TEXT, exdate TEXT, hasAlarm INTEGER NOT NULL DEFAULT 0,"
                        + " hasAttendeeData INTEGER NOT NULL DEFAULT 0, hasExtendedProperties INTEGER NOT NULL DEFAULT 0,"
                        + " organizer TEXT, eventStatus INTEGER, availability INTEGER NOT NULL DEFAULT 0,"
                        + " accessLevel INTEGER NOT NULL DEFAULT 0, selfAttendeeStatus INTEGER NOT NULL DEFAULT 0,"
                        + " original_id INTEGER, original_sync_id TEXT, originalInstanceTime INTEGER,"
                        + " originalAllDay INTEGER, _sync_id TEXT, uid2445 TEXT, sync_data2 TEXT,"
                        + " isExchangeEvent INTEGER NOT NULL DEFAULT 1,"
                        + " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " attendeeName TEXT, attendeeEmail TEXT, attendeeStatus INTEGER, attendeeRelationship INTEGER,"
                        + " attendeeType INTEGER)");
                db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " minutes INTEGER, method INTEGER)");
                db.execSQL("CREATE TABLE ExtendedProperties (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " name TEXT, value TEXT)");
                // the meeting links of the user's own (CustomMeeting) and the conference service's token (AuthTokenStore)
                db.execSQL("CREATE TABLE custom_meetings (_id INTEGER PRIMARY KEY AUTOINCREMENT, meetingName TEXT,"
                        + " meetingDescription TEXT)");
                db.execSQL("CREATE TABLE " + AuthTokenStore.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " accessToken BLOB, expiry INTEGER, refreshToken TEXT, organizerKey TEXT, accountKey TEXT,"
                        + " accountType TEXT, firstName TEXT, lastName TEXT, email TEXT, iv BLOB, uuidAlias TEXT)");
                // Deleting a calendar deletes its events, and each of those deletes fires
                // events_cleanup in turn, so no attendee, reminder or extended property is left
                // for a removed event.
                db.execSQL("CREATE TRIGGER events_cleanup DELETE ON Events BEGIN"
                        + " DELETE FROM Attendees WHERE event_id = old._id;"
                        + " DELETE FROM Reminders WHERE event_id = old._id;"
                        + " DELETE FROM ExtendedProperties WHERE event_id = old._id; END");
                db.execSQL("CREATE TRIGGER calendar_cleanup DELETE ON Calendars BEGIN"
                        + " DELETE FROM Events WHERE calendar_id = old._id; END");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public Cursor queryMAM(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        SQLiteDatabase db = getWritableDb();
        Cursor c;
        if (match == INSTANCES) {
            c = queryInstances(db, uri, projection, selection, selectionArgs);
        } else {
            int table = match & ~ID_FLAG;
            // Events go through EVENTS_VIEW, whose _id is the event's because the calendar's _id
            // is not selected; an id uri on events therefore filters by event id.
            String from = table == EVENTS ? EVENTS_VIEW : TABLES[table];
            c = db.query(from, projection, whereWithId(uri, match, selection), selectionArgs, null, null, sortOrder);
        }
        // The cursor watches CalendarContract2.CONTENT_URI rather than the queried uri, so a
        // change reported for any uri beneath it marks the cursor's data as changed.
        c.setNotificationUri(ContentProvider.getContext(this).getContentResolver(), CalendarContract2.CONTENT_URI);
        return c;
    }

    /**
     * The occurrences of the events (those the selection picks from the events view) that overlap
     * the range [begin, end] of the uri, by start time: each with its event's columns and
     * begin/end, startDay/endDay (Julian days) and startMinute/endMinute (minutes of the day), in
     * the event's own zone for all-day events (UTC) and the device's zone otherwise. A series skips
     * the occurrences replaced by an exception event (original_id and originalInstanceTime).
     */
    private Cursor queryInstances(SQLiteDatabase db, Uri uri, String[] projection, String selection,
            String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        long rangeBegin = Long.parseLong(path.get(2));
        long rangeEnd = Long.parseLong(path.get(3));
        // Deleted events never yield instances; the caller's selection is parenthesized so it
        // cannot override that condition.
        String where = "deleted=0" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        Cursor events = db.query(EVENTS_VIEW, null, where, selectionArgs, null, null, null);
        // Keys "originalId/originalInstanceTime" of exception events; an occurrence is hidden only
        // when eventId + "/" + begin matches exactly, e.g. "12/3600000".
        Set<String> replaced = new HashSet<String>();
        List<Object[]> rows = new ArrayList<Object[]>();
        String[] columns = projection != null ? projection
                : new String[] { "_id", "event_id", "title", "begin", "end", "startDay", "endDay", "allDay" };
        try {
            while (events.moveToNext()) {
                // The first pass collects every exception before any series is expanded, because
                // an exception row can come before its series in cursor order.
                long originalId = longOf(events, "original_id", -1);
                if (originalId > 0) {
                    replaced.add(originalId + "/" + longOf(events, "originalInstanceTime", 0));
                }
            }
            // Rewinds to before the first row so the second pass's moveToNext starts again at row
            // 0.
            events.moveToPosition(-1);
            while (events.moveToNext()) {
                long eventId = longOf(events, "_id", 0);
                long dtstart = longOf(events, "dtstart", 0);
                boolean allDay = longOf(events, "allDay", 0) != 0;
                String rrule = stringOf(events, "rrule");
                // All-day events are expanded in UTC, others in their stored event zone.
                String zone = allDay ? "UTC" : stringOf(events, "eventTimezone");
                long length = eventLength(events, dtstart);
                long[] starts;
                if (TextUtils.isEmpty(rrule)) {
                    starts = new long[] { dtstart };
                } else {
                    // The window starts length earlier so an occurrence that began before the
                    // range but still runs into it is produced: for a range from 10:00, a 2-hour
                    // occurrence at 09:00 (ending 11:00) needs a window from 08:00. A null result
                    // drops the whole event.
                    starts = EventHelper.expandRecurrence(zone, rrule, rangeBegin - length, dtstart, rangeEnd);
                    if (starts == null) {
                        continue;
                    }
                }
                for (long begin : starts) {
                    long end = begin + length;
                    // For range [100, 200]: begin 50 / end 100 is out because end must be after
                    // 100; begin = end = 100 is in, since a zero-length instance counts at or
                    // after rangeBegin; begin 200 is in.
                    boolean overlaps = begin <= rangeEnd && (end > rangeBegin || (end == begin && begin >= rangeBegin));
                    if (!overlaps || replaced.contains(eventId + "/" + begin)) {
                        continue;
                    }
                    // Instance ids are 1-based positions in discovery order, assigned before
                    // sorting, so they do not follow begin order.
                    rows.add(instanceRow(events, columns, rows.size() + 1, eventId, begin, end, allDay));
                }
            }
        } finally {
            events.close();
        }
        // Sorting happens only when begin is projected; Collections.sort is stable, so instances
        // with equal begin keep discovery order.
        final int beginIndex = indexOf(columns, "begin");
        if (beginIndex >= 0) {
            Collections.sort(rows, (a, b) -> Long.compare((Long) a[beginIndex], (Long) b[beginIndex]));
        }
        MatrixCursor result = new MatrixCursor(columns, rows.size());
        for (Object[] row : rows) {
            result.addRow(row);
        }
        return result;
    }

    private static Object[] instanceRow(Cursor event, String[] columns, long instanceId, long eventId, long begin,
            long end, boolean allDay) {
        // Offsets in milliseconds of the device zone at each moment; all-day instances use 0, so
        // their days and minutes are UTC values.
        long offsetBegin = allDay ? 0 : TimeZone.getDefault().getOffset(begin);
        long offsetEnd = allDay ? 0 : TimeZone.getDefault().getOffset(end);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            String column = columns[i];
            switch (column) {
                case "_id": row[i] = instanceId; break;
                case "event_id": row[i] = eventId; break;
                case "begin": row[i] = begin; break;
                case "end": row[i] = end; break;
                // The millisecond offset is divided by 1000 before being passed, converting it to
                // seconds.
                case "startDay": row[i] = Time.getJulianDay(begin, offsetBegin / 1000); break;
                case "endDay": row[i] = Time.getJulianDay(end, offsetEnd / 1000); break;
                // Minute of the local day: a local time of 9h30m past midnight is 34,200,000 ms,
                // 34,200,000 % 86,400,000 = 34,200,000, and / 60,000 = 570.
                case "startMinute": row[i] = (int) (((begin + offsetBegin) % 86400000L) / 60000L); break;
                case "endMinute": row[i] = (int) (((end + offsetEnd) % 86400000L) / 60000L); break;
                // Any other column is copied from the event's row with its stored type; a column
                // the view lacks stays null.
                default:
                    int index = event.getColumnIndex(column);
                    if (index >= 0) {
                        row[i] = valueOf(event, index);
                    }
            }
        }
        return row;
    }

    /** dtend - dtstart, or the event's duration (a series has no dtend). */
    private static long eventLength(Cursor event, long dtstart) {
        // A missing, NULL or zero dtend falls through to duration. A dtend before dtstart gives 0
        // rather than a negative length.
        long dtend = longOf(event, "dtend", 0);
        if (dtend > 0) {
            return Math.max(0, dtend - dtstart);
        }
        String duration = stringOf(event, "duration");
        if (!TextUtils.isEmpty(duration)) {
            try {
                // "PT1H" gives 60 minutes, so 60 × 60,000 = 3,600,000 ms; an unparseable duration
                // gives a zero length.
                return new Duration(duration).getMinutes() * 60000L;
            } catch (RecurrenceException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Keeps the SQLite type of each value, so the instances cursor returns numbers as numbers and
     * blobs as byte arrays; the remaining type, text, is read as a string.
     */
    private static Object valueOf(Cursor c, int index) {
        switch (c.getType(index)) {
            case Cursor.FIELD_TYPE_INTEGER: return c.getLong(index);
            case Cursor.FIELD_TYPE_FLOAT: return c.getDouble(index);
            case Cursor.FIELD_TYPE_BLOB: return c.getBlob(index);
            case Cursor.FIELD_TYPE_NULL: return null;
            default: return c.getString(index);
        }
    }

    /**
     * Returns the given default both when the column is not in the cursor and when its value is
     * NULL.
     */
    private static long longOf(Cursor c, String column, long absent) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? absent : c.getLong(i);
    }

    private static String stringOf(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    private static int indexOf(String[] columns, String column) {
        for (int i = 0; i < columns.length; i++) {
            if (column.equals(columns[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        int match = match(uri);
        if (match == INSTANCES) {
            return "vnd.android.cursor.dir/event-instance";
        }
        // events/42 (code 0x101) gives "vnd.android.cursor.item/events"; calendars gives
        // "vnd.android.cursor.dir/calendars".
        String kind = (match & ID_FLAG) != 0 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/";
        return kind + TABLES[match & ~ID_FLAG].toLowerCase();
    }

    @Override
    protected Uri insertInternal(Uri uri, ContentValues values, boolean isSyncAdapter) {
        int match = match(uri);
        // Rows can be inserted only into a table uri, never into an id uri or the computed
        // instances.
        if (match == INSTANCES || (match & ID_FLAG) != 0) {
            throw new IllegalArgumentException("Insert into " + uri);
        }
        if (match == EVENTS && !isSyncAdapter) {
            // Writes dirty into the caller's own ContentValues before the insert.
            values.put("dirty", 1);
        }
        // insertOrThrow throws on an SQL failure instead of returning -1, so a returned uri always
        // carries a real row id.
        long id = getWritableDb().insertOrThrow(TABLES[match], null, values);
        // Query parameters of the request uri are dropped before the new id is appended.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    protected int updateInternal(Uri uri, ContentValues values, String selection, String[] selectionArgs,
            boolean isSyncAdapter) {
        int match = match(uri);
        if (match == INSTANCES) {
            throw new IllegalArgumentException("Update of " + uri);
        }
        // Events updated through an id uri are marked dirty as well, since the flag is stripped
        // before comparing.
        if ((match & ~ID_FLAG) == EVENTS && !isSyncAdapter) {
            values.put("dirty", 1);
        }
        return getWritableDb().update(TABLES[match & ~ID_FLAG], values, whereWithId(uri, match, selection), selectionArgs);
    }

    @Override
    protected int deleteInternal(Uri uri, String selection, String[] selectionArgs, boolean isSyncAdapter) {
        int match = match(uri);
        if (match == INSTANCES) {
            throw new IllegalArgumentException("Delete of " + uri);
        }
        // Rows are removed outright; for events and calendars the triggers then remove the
        // dependent rows.
        return getWritableDb().delete(TABLES[match & ~ID_FLAG], whereWithId(uri, match, selection), selectionArgs);
    }

    @Override
    protected void notifyChanged(boolean fromCurrentProcess, Uri uri) {
        // The last argument is !fromCurrentProcess, so only changes from other processes request a
        // network sync.
        ContentProvider.getContext(this).getContentResolver().notifyChange(uri, null, !fromCurrentProcess);
        // Each change re-arms the reminder alarm from the current time, since an insert, update or
        // delete can move the next reminder.
        scheduleNextAlarm(ContentProvider.getContext(this), System.currentTimeMillis());
    }

    /**
     * Sets the one alarm of the calendar's reminders, as the platform's calendar provider does: for
     * the next reminder due after the given time (of the instances beginning within
     * AlertDispatcher's look-ahead), an EVENT_REMINDER broadcast to AlertReceiver with that alarm
     * time, which replaces the alarm set before.
     */
    public static void scheduleNextAlarm(Context context, long after) {
        android.content.ContentResolver resolver = context.getContentResolver();
        // Queries this provider's own instances uri for [after, after + LOOKAHEAD_MILLIS]; the
        // "hasAlarm=1" selection is applied to the events view.
        Uri range = CalendarContract2.Instances.CONTENT_URI.buildUpon().appendPath(Long.toString(after))
                .appendPath(Long.toString(after + AlertDispatcher.LOOKAHEAD_MILLIS)).build();
        long next = Long.MAX_VALUE;
        try (Cursor instances = resolver.query(range, new String[] {"event_id", "begin"}, "hasAlarm=1", null, null)) {
            while (instances.moveToNext()) {
                try (Cursor reminders = resolver.query(CalendarContract2.Reminders.CONTENT_URI, new String[] {"minutes"},
                        "event_id=?", new String[] {instances.getString(0)}, null)) {
                    while (reminders.moveToNext()) {
                        // due = instance begin − minutes × 60,000: an instance at 10:00 with a
                        // 15-minute reminder is due at 09:45.
                        long due = instances.getLong(1) - reminders.getLong(0) * 60000L;
                        // Only reminders strictly after the given time count; next keeps the
                        // earliest of them.
                        next = due > after ? Math.min(next, due) : next;
                    }
                }
            }
        }
        // With no reminder due, no alarm is set and any alarm set earlier stays in place.
        if (next != Long.MAX_VALUE) {
            Intent alarm = new Intent(AlertDispatcher.ACTION_EVENT_REMINDER).setClass(context, AlertReceiver.class)
                    .putExtra("alarmTime", next);
            // Request code 0 with the same intent gives the same PendingIntent;
            // FLAG_UPDATE_CURRENT replaces its alarmTime extra, and set() replaces the earlier
            // alarm, which the system may deliver somewhat later than next.
            context.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, next, PendingIntent.getBroadcast(
                    context, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }
}
