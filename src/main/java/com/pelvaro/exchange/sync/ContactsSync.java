/*
 * Syncs an account's calendar with the server's "Calendar" collection through the calendar
 * provider's sync-adapter uris. Outgoing, sendLocalChanges picks the dirty rows of the account's
 * calendar and writeEvent turns each into an event element, with writeRecurrence turning its RRULE
 * into a Recurrence element. Incoming, parse runs one EventParser per response: parseCommands
 * turns each Add, Change and Delete into provider operations in a single list, parseEvent and
 * parseRecurrence build the event's values, and addEventRows queues its attendee and reminder rows
 * right after the event's own operation. commitResponses stores the server ids of added events,
 * and commitChanges applies the list as one batch.
 */
package com.pelvaro.exchange.sync;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.calendar.event.EventHelper;
import com.pelvaro.calendarcommon.RecurrenceRule;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.SyncException;
import com.pelvaro.exchange.utility.AccountUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The sync adapter of an account's calendar mailbox (the "Calendar" collection): the server's
 * added, changed and deleted events, with their invitees and reminder, go into the app's calendar
 * provider (CalendarContract2, with the platform calendar's columns), in the account's calendar
 * (made on the first sync). Events
 * added or edited on the device (dirty) are sent as Add (client id: the event's own id) and Change
 * commands, with their time zone and repetition; the server ids of the added ones are stored from
 * the reply.
 */
public class ContactsSync extends SyncAdapterBase {
    private static final String TAG = "CalendarSync";
    // Calendar tags (code page 4) and AirSyncBase Body/Data (page 17)
    private static final int ALL_DAY_EVENT = 262, BUSY_STATUS = 269, END_TIME = 274, LOCATION = 279,
            ORGANIZER_EMAIL = 281, SUBJECT = 294, START_TIME = 295, UID = 296, BASE_BODY = 1098, BASE_DATA = 1099;
    /**
     * CALENDAR_BODY carries the description before protocol 12.0; BASE_TYPE is the type field
     * inside BASE_BODY used from 12.0 on.
     */
    private static final int CALENDAR_BODY = 267, BASE_TYPE = 1094, TIME_ZONE = 261;
    // Attendees and their fields, Reminder (minutes before the start) (code page 4)
    private static final int ATTENDEES = 263, ATTENDEE = 264, ATTENDEE_EMAIL = 265, ATTENDEE_NAME = 266,
            REMINDER = 292, ATTENDEE_STATUS = 297, ATTENDEE_TYPE = 298;
    // Recurrence and its fields (code page 4)
    private static final int RECURRENCE = 283, RECURRENCE_TYPE = 284, RECURRENCE_UNTIL = 285, RECURRENCE_OCCURRENCES = 286,
            RECURRENCE_INTERVAL = 287, RECURRENCE_DAY_OF_WEEK = 288, RECURRENCE_DAY_OF_MONTH = 289,
            RECURRENCE_WEEK_OF_MONTH = 290, RECURRENCE_MONTH_OF_YEAR = 291;
    /**
     * writeEvent reads these columns by position (3 start, 4 end, 6 all day, 9 rule, 10 duration,
     * 11 time zone and so on), so reordering or inserting a column here means changing every index
     * there.
     */
    private static final String[] LOCAL_PROJECTION = {CalendarContract.Events._ID, CalendarContract.Events._SYNC_ID,
            CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
            CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.ALL_DAY,
            CalendarContract.Events.AVAILABILITY, CalendarContract.Events.DESCRIPTION, CalendarContract.Events.RRULE,
            CalendarContract.Events.DURATION, CalendarContract.Events.EVENT_TIMEZONE};

    public ContactsSync(ExchangeService service) {
        super(service);
    }

    /**
     * The uri as the sync adapter writes it: caller_is_syncadapter, and the account's name and
     * type when given.
     */
    public static Uri asSyncAdapter(Uri uri, String accountName, String accountType) {
        // The calendar provider treats writes through such a uri as the sync adapter's and expects
        // the account name and type with them; a null name or type is just left off.
        Uri.Builder builder = uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
        if (accountName != null) {
            builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        }
        if (accountType != null) {
            builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        }
        return builder.build();
    }

    private Uri syncUri(Uri uri) {
        // Every write in this class goes through here, so each carries the account's email address
        // and ACCOUNT_TYPE.
        return asSyncAdapter(uri, account.getEmailAddress(), ACCOUNT_TYPE);
    }

    /** The account's calendar, made when there is none. */
    long getCalendarId() {
        // Looks the calendar up by the same account name and type the insert below stores, so a
        // later call finds the calendar an earlier one made.
        Cursor c = resolver.query(CalendarContract2.Calendars.CONTENT_URI, new String[] {CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[] {account.getEmailAddress(), ACCOUNT_TYPE}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getLong(0);
                }
            } finally {
                c.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account.getEmailAddress());
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.NAME, account.getEmailAddress());
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, account.getDisplayName());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account.getEmailAddress());
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        Uri uri = resolver.insert(syncUri(CalendarContract2.Calendars.CONTENT_URI), values);
        // The new row's id is the uri's last segment, e.g. ".../calendars/12" gives 12; a null uri
        // gives -1, which callers then use as the calendar id.
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Writes the account calendar's dirty events: those with no server id as Add, the others as
     * Change. True when more are left than one request takes.
     */
    @Override
    public boolean sendLocalChanges(WbxmlWriter s) throws IOException {
        // Emptied on every call, before the early return too, so nothing from an earlier request
        // is left in it.
        sentChanges.clear();
        // While the sync key is still "0", nothing is sent and false is returned, whatever rows
        // are dirty.
        if ("0".equals(getSyncKey())) {
            return false;
        }
        // Only dirty, not deleted events of the account's calendar, in _ID order; getCalendarId
        // may make the calendar at this point if it is missing.
        return sendDirtyRows(s, resolver.query(CalendarContract2.Events.CONTENT_URI, LOCAL_PROJECTION,
                CalendarContract.Events.CALENDAR_ID + "=? AND dirty=1 AND deleted=0",
                new String[] {String.valueOf(getCalendarId())}, CalendarContract.Events._ID), "event", this::writeEvent);
    }

    /** The event of the cursor's row (LOCAL_PROJECTION) as ApplicationData. */
    private void writeEvent(WbxmlWriter s, Cursor c) throws IOException {
        long start = c.getLong(3);
        // A row without a time zone is written as UTC; an id TimeZone doesn't know falls back to
        // GMT.
        TimeZone zone = TimeZone.getTimeZone(c.isNull(11) ? "UTC" : c.getString(11));
        // The same element, 29, that parseCommands reads an event's values from.
        s.start(29);
        s.data(TIME_ZONE, AccountUtils.formatTimeZone(zone));
        s.data(ALL_DAY_EVENT, c.getInt(6) != 0 ? "1" : "0");
        s.data(START_TIME, formatDateTime(start));
        // a series keeps its length as a duration, with no dtend
        s.data(END_TIME, formatDateTime(c.isNull(4) ? start + EventHelper.parseDuration(c.getString(10)) : c.getLong(4)));
        s.data(SUBJECT, c.isNull(2) ? "" : c.getString(2));
        if (!TextUtils.isEmpty(c.getString(5))) {
            s.data(LOCATION, c.getString(5));
        }
        if (!TextUtils.isEmpty(c.getString(9))) {
            writeRecurrence(s, c.getString(9), start, zone);
        }
        int availability = c.getInt(7);
        // The reverse of parseEvent's mapping: free 0, tentative 1, anything else 2, so an
        // out-of-office event read in as busy goes back as 2.
        s.data(BUSY_STATUS, availability == CalendarContract.Events.AVAILABILITY_FREE ? "0"
                : availability == CalendarContract.Events.AVAILABILITY_TENTATIVE ? "1" : "2");
        String description = c.getString(8);
        if (!TextUtils.isEmpty(description)) {
            // From 12.0 the description goes into an AirSyncBase Body with type "1"; older servers
            // take it as the calendar Body element.
            if (protocolVersion >= 12.0) {
                s.start(BASE_BODY).data(BASE_TYPE, "1").data(BASE_DATA, description).end();
            } else {
                s.data(CALENDAR_BODY, description);
            }
        }
        s.end();
    }

    /**
     * The RRULE as the Recurrence element, in the fields that AccountUtils.buildRecurrenceRule
     * reads back: type (0 daily, 1 weekly, 2 monthly on a day, 3 monthly on the nth weekday,
     * 5 yearly on a day, 6 yearly on the nth weekday), the days as a bit set from Sunday (1), the
     * week of the month (5 the last); what the rule leaves to the start is taken from it.
     */
    private static void writeRecurrence(WbxmlWriter s, String rrule, long start, TimeZone zone) throws IOException {
        RecurrenceRule rule = new RecurrenceRule();
        rule.parse(rrule);
        Calendar first = Calendar.getInstance(zone);
        first.setTimeInMillis(start);
        // A BYDAY entry with a number (byDayNum not 0, as in "2nd" or "last" weekday) selects the
        // nth-weekday form: a monthly rule with one gives type 3, without one type 2.
        boolean nth = rule.dayCount > 0 && rule.byDayNum[0] != 0;
        int type = rule.frequency == RecurrenceRule.DAILY ? 0 : rule.frequency == RecurrenceRule.WEEKLY ? 1
                : rule.frequency == RecurrenceRule.MONTHLY ? (nth ? 3 : 2)
                : rule.frequency == RecurrenceRule.YEARLY ? (nth ? 6 : 5) : -1;
        // Any other frequency writes no Recurrence element, and the event goes out without one.
        if (type < 0) {
            return;
        }
        s.start(RECURRENCE).data(RECURRENCE_TYPE, String.valueOf(type));
        // Count and interval appear only when they add something: no count, or an interval of 1,
        // leaves the element out.
        if (rule.occurrenceCount > 0) {
            s.data(RECURRENCE_OCCURRENCES, String.valueOf(rule.occurrenceCount));
        }
        if (rule.interval > 1) {
            s.data(RECURRENCE_INTERVAL, String.valueOf(rule.interval));
        }
        // A weekly rule with no BYDAY repeats on the start's weekday: a Wednesday start has
        // DAY_OF_WEEK 4, giving 1 << 3 = 8; otherwise each BYDAY entry sets the bit at its byDay
        // value.
        int days = type == 1 && rule.dayCount == 0 ? 1 << (first.get(Calendar.DAY_OF_WEEK) - 1) : 0;
        for (int i = 0; i < rule.dayCount; i++) {
            days |= 1 << rule.byDay[i];
        }
        if (days != 0) {
            s.data(RECURRENCE_DAY_OF_WEEK, String.valueOf(days));
        }
        // Day-of-month types take the rule's first BYMONTHDAY, else the start's day, e.g. a start
        // on the 15th gives 15.
        if (type == 2 || type == 5) {
            s.data(RECURRENCE_DAY_OF_MONTH,
                    String.valueOf(rule.monthDayCount > 0 ? rule.monthDays[0] : first.get(Calendar.DAY_OF_MONTH)));
        }
        // A negative byDayNum counts from the end and goes out as 5; otherwise its value is the
        // week, e.g. 2 for the second.
        if (nth) {
            s.data(RECURRENCE_WEEK_OF_MONTH, rule.byDayNum[0] < 0 ? "5" : String.valueOf(rule.byDayNum[0]));
        }
        // Types 5 and 6 take the month from the start; Calendar months count from 0, so March (2)
        // is written as 3.
        if (type >= 5) {
            s.data(RECURRENCE_MONTH_OF_YEAR, String.valueOf(first.get(Calendar.MONTH) + 1));
        }
        if (!TextUtils.isEmpty(rule.untilString)) {
            s.data(RECURRENCE_UNTIL, rule.untilString);
        }
        s.end();
    }

    @Override
    public void sendSyncOptions(Double protocolVersion, WbxmlWriter s, boolean initialSync, boolean firstTry)
            throws IOException {
        // On the initial sync no options are written; otherwise the block opened below is closed
        // by the final end(), with a nested block added only for protocol 12.0 and up.
        if (initialSync) {
            return;
        }
        s.tag(19).data(21, "25").start(23).data(24, "0");
        if (protocolVersion >= 12.0) {
            s.start(1093).data(1094, "1").data(1095, "200000").end();
        }
        s.end();
    }

    @Override
    public boolean parse(InputStream in) throws IOException, SyncException {
        // A new EventParser for each response, so its ops, cached calendar id and attendee state
        // never carry over from one response to the next.
        return new EventParser(in).parse();
    }

    @Override
    public void wipe() {
        // Removes every event of the account's calendar through the sync-adapter uri;
        // getCalendarId makes an empty calendar first if there is none.
        resolver.delete(syncUri(CalendarContract2.Events.CONTENT_URI),
                CalendarContract.Events.CALENDAR_ID + "=?", new String[] {String.valueOf(getCalendarId())});
    }

    @Override
    public void applyDeletions() {
    }

    @Override
    public String getCollectionName() {
        return "Calendar";
    }

    @Override
    public boolean isSyncable() {
        return true;
    }

    /** Ms as an ActiveSync date-time (20261213T100000Z), UTC. */
    static String formatDateTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(millis));
    }

    /** An ActiveSync date-time (20261213T100000Z, or with separators) in ms, UTC. */
    static long parseDateTime(String value) {
        // Normalises the extended form: dashes and colons are dropped, and a fractional part is
        // cut at the dot with Z put back, so "...T10:00:00.000Z" becomes "...T100000Z".
        String v = value.replace("-", "").replace(":", "");
        int dot = v.indexOf('.');
        if (dot > 0) {
            v = v.substring(0, dot) + "Z";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Text that still doesn't match gives 0, so a bad date is stored as the epoch instead of
        // failing the sync.
        try {
            return format.parse(v).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    class EventParser extends ResponseParserBase {
        private final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        /**
         * Looked up at the first Add of the response and reused for the rest.
         */
        private long calendarId = -1;
        // the invitees and the reminder of the event parseEvent read last
        private final ArrayList<ContentValues> attendees = new ArrayList<ContentValues>();
        /**
         * Filled by parseEvent and read by addEventRows right after it, before the next event
         * clears them.
         */
        private ContentValues reminder;

        EventParser(InputStream in) throws IOException {
            super(in, ContactsSync.this);
        }

        @Override
        public void parseCommands() throws IOException, SyncException {
            while (nextTag(22) != END) {
                if (tag == 7 || tag == 8) {
                    // Tag 7 becomes an insert, tag 8 an update of the row with the same server id;
                    // inside either, tag 13 is the server id and tag 29 the event values.
                    int command = tag;
                    String serverId = null;
                    ContentValues values = null;
                    while (nextTag(command) != END) {
                        if (tag == 13) {
                            serverId = getValue();
                        } else if (tag == 29) {
                            values = parseEvent();
                        } else {
                            skipTag();
                        }
                    }
                    // An Add or Change lacking the server id or the event values queues nothing,
                    // though onItemParsed still runs.
                    if (serverId != null && values != null) {
                        values.put(CalendarContract.Events._SYNC_ID, serverId);
                        // The event's own index in ops, taken before it is added, so an added
                        // event's rows can refer back to its insert: with 4 ops queued, the event
                        // is op 4.
                        int eventOp = ops.size();
                        if (command == 7) {
                            if (calendarId < 0) {
                                calendarId = getCalendarId();
                            }
                            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                            ops.add(ContentProviderOperation.newInsert(syncUri(CalendarContract2.Events.CONTENT_URI))
                                    .withValues(values).build());
                        } else {
                            ops.add(ContentProviderOperation.newUpdate(syncUri(CalendarContract2.Events.CONTENT_URI))
                                    .withSelection(CalendarContract.Events._SYNC_ID + "=?", new String[] {serverId})
                                    .withValues(values).build());
                        }
                        addEventRows(command == 7 ? null : serverId, eventOp);
                    }
                    onItemParsed();
                } else if (tag == 9) {
                    // Each server id inside a delete becomes its own delete by _SYNC_ID, so
                    // several ids in one command are all removed.
                    while (nextTag(9) != END) {
                        if (tag == 13) {
                            ops.add(ContentProviderOperation.newDelete(syncUri(CalendarContract2.Events.CONTENT_URI))
                                    .withSelection(CalendarContract.Events._SYNC_ID + "=?", new String[] {getValue()})
                                    .build());
                        } else {
                            skipTag();
                        }
                    }
                    onItemParsed();
                } else {
                    skipTag();
                }
            }
        }

        /**
         * The invitees and the reminder of the event just parsed, as its own rows: those of a
         * changed event (by its server id) replace the ones it had; an added one's take its id
         * from the insert at eventOp.
         */
        private void addEventRows(String changedServerId, int eventOp) {
            String[] args = {changedServerId};
            String byEvent = "event_id IN (SELECT _id FROM Events WHERE _sync_id=?)";
            long eventId = -1;
            // A changed event first loses all its attendee and reminder rows, matched through
            // Events by server id, so the new rows replace the old instead of adding to them.
            if (changedServerId != null) {
                ops.add(ContentProviderOperation.newDelete(syncUri(CalendarContract2.Attendees.CONTENT_URI))
                        .withSelection(byEvent, args).build());
                ops.add(ContentProviderOperation.newDelete(syncUri(CalendarContract2.Reminders.CONTENT_URI))
                        .withSelection(byEvent, args).build());
                // The local id is read now, before the batch runs; the update keeps that id. With
                // no stored event no rows are added, though the two deletes stay queued.
                try (Cursor c = resolver.query(CalendarContract2.Events.CONTENT_URI,
                        new String[] {CalendarContract.Events._ID}, "_sync_id=?", args, null)) {
                    if (c == null || !c.moveToFirst()) {
                        return;
                    }
                    eventId = c.getLong(0);
                }
            }
            // The reminder goes last and a null one is skipped; row == reminder compares identity,
            // picking the Reminders uri for that one row only.
            ArrayList<ContentValues> rows = new ArrayList<ContentValues>(attendees);
            rows.add(reminder);
            for (ContentValues row : rows) {
                if (row == null) {
                    continue;
                }
                ContentProviderOperation.Builder insert = ContentProviderOperation.newInsert(syncUri(
                        row == reminder ? CalendarContract2.Reminders.CONTENT_URI : CalendarContract2.Attendees.CONTENT_URI))
                        .withValues(row);
                // An added event's rows take their event_id from op eventOp's result once the
                // batch applies; a changed event's take the id found above.
                ops.add(eventId < 0 ? insert.withValueBackReference(CalendarContract.Attendees.EVENT_ID, eventOp).build()
                        : insert.withValue(CalendarContract.Attendees.EVENT_ID, eventId).build());
            }
        }

        /** The Attendee element as an Attendees row: name, address, response and type as the platform keeps them. */
        private ContentValues parseAttendee() throws IOException {
            ContentValues attendee = new ContentValues();
            while (nextTag(ATTENDEE) != END) {
                if (tag == ATTENDEE_EMAIL) {
                    attendee.put(CalendarContract.Attendees.ATTENDEE_EMAIL, getValue());
                } else if (tag == ATTENDEE_NAME) {
                    attendee.put(CalendarContract.Attendees.ATTENDEE_NAME, getValue());
                } else if (tag == ATTENDEE_STATUS) {
                    // 2 tentative, 3 accepted, 4 declined, 5 not responded; 0 unknown
                    int status = getValueInt();
                    // Any value outside 2 to 5 is stored as no status.
                    attendee.put(CalendarContract.Attendees.ATTENDEE_STATUS,
                            status == 2 ? CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE
                            : status == 3 ? CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED
                            : status == 4 ? CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED
                            : status == 5 ? CalendarContract.Attendees.ATTENDEE_STATUS_INVITED
                            : CalendarContract.Attendees.ATTENDEE_STATUS_NONE);
                } else if (tag == ATTENDEE_TYPE) {
                    // 1 required, 2 optional, 3 resource: the platform's own values
                    attendee.put(CalendarContract.Attendees.ATTENDEE_TYPE, getValueInt());
                } else {
                    skipTag();
                }
            }
            return attendee;
        }

        private ContentValues parseEvent() throws IOException {
            ContentValues values = new ContentValues();
            // UTC unless a readable TIME_ZONE follows; the previous event's attendees and reminder
            // are reset so this event starts empty.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            attendees.clear();
            reminder = null;
            while (nextTag(29) != END) {
                switch (tag) {
                    case ATTENDEES:
                        while (nextTag(ATTENDEES) != END) {
                            if (tag == ATTENDEE) {
                                attendees.add(parseAttendee());
                            } else {
                                skipTag();
                            }
                        }
                        break;
                    case REMINDER:
                        reminder = new ContentValues();
                        reminder.put(CalendarContract.Reminders.MINUTES, getValueInt());
                        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                        break;
                    case SUBJECT:
                        values.put(CalendarContract.Events.TITLE, getValue());
                        break;
                    case START_TIME:
                        values.put(CalendarContract.Events.DTSTART, parseDateTime(getValue()));
                        break;
                    case END_TIME:
                        values.put(CalendarContract.Events.DTEND, parseDateTime(getValue()));
                        break;
                    case LOCATION:
                        values.put(CalendarContract.Events.EVENT_LOCATION, getValue());
                        break;
                    case ALL_DAY_EVENT:
                        values.put(CalendarContract.Events.ALL_DAY, getValueInt());
                        break;
                    case TIME_ZONE:
                        TimeZone zone = AccountUtils.parseTimeZone(getValue());
                        if (zone != null) {
                            // A zone AccountUtils can't read leaves the UTC default.
                            values.put(CalendarContract.Events.EVENT_TIMEZONE, zone.getID());
                        }
                        break;
                    case RECURRENCE:
                        values.put(CalendarContract.Events.RRULE, parseRecurrence());
                        break;
                    case ORGANIZER_EMAIL:
                        values.put(CalendarContract.Events.ORGANIZER, getValue());
                        break;
                    case UID:
                        values.put(CalendarContract.Events.UID_2445, getValue());
                        break;
                    case BUSY_STATUS:
                        // 0 free, 1 tentative, 2 busy, 3 out of office
                        int busy = getValueInt();
                        // Out of office (3) and any other value are stored as busy.
                        values.put(CalendarContract.Events.AVAILABILITY, busy == 0 ? CalendarContract.Events.AVAILABILITY_FREE
                                : busy == 1 ? CalendarContract.Events.AVAILABILITY_TENTATIVE : CalendarContract.Events.AVAILABILITY_BUSY);
                        break;
                    case BASE_BODY:
                        while (nextTag(BASE_BODY) != END) {
                            if (tag == BASE_DATA) {
                                values.put(CalendarContract.Events.DESCRIPTION, getValue());
                            } else {
                                skipTag();
                            }
                        }
                        break;
                    case CALENDAR_BODY:
                        values.put(CalendarContract.Events.DESCRIPTION, getValue());
                        break;
                    default:
                        skipTag();
                        break;
                }
            }
            // Flags follow what was read: e.g. two attendees and no reminder give 1 and 0.
            values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, attendees.isEmpty() ? 0 : 1);
            values.put(CalendarContract.Events.HAS_ALARM, reminder == null ? 0 : 1);
            // Only an all-day value of exactly 1 counts; a missing value or 0 is not all day.
            boolean allDay = Integer.valueOf(1).equals(values.getAsInteger(CalendarContract.Events.ALL_DAY));
            if (allDay) {
                values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC"); // as the app keeps all-day events
            }
            if (values.getAsString(CalendarContract.Events.RRULE) != null) {
                // a series keeps its length as a duration, as the editor writes it
                Long start = values.getAsLong(CalendarContract.Events.DTSTART);
                Long end = values.getAsLong(CalendarContract.Events.DTEND);
                // A missing start or end gives a length of 0. All-day lengths round up to whole
                // days, at least one: 86400000 ms and 0 both give "P1D". Timed lengths are
                // seconds: 3600000 ms gives "PT3600S".
                long length = start == null || end == null ? 0 : end - start;
                values.put(CalendarContract.Events.DURATION,
                        allDay ? "P" + Math.max(1, (length + 86399999L) / 86400000L) + "D" : "PT" + length / 1000 + "S");
                // DTEND is cleared for a series because its length now lives in DURATION, which is
                // what writeEvent reads back when dtend is null.
                values.putNull(CalendarContract.Events.DTEND);
            } else {
                // A non-repeating event gets RRULE and DURATION explicitly nulled, so a Change
                // that ends a series clears them; this also covers parseRecurrence returning null.
                values.putNull(CalendarContract.Events.RRULE);
                values.putNull(CalendarContract.Events.DURATION);
            }
            return values;
        }

        /**
         * The Recurrence element as an RRULE: its fields as ItemOperationsSession reads a meeting
         * request's, through AccountUtils.buildRecurrenceRule; null for a type it doesn't know.
         */
        private String parseRecurrence() throws IOException {
            // type, occurrences, interval, day of week, day of month, week of month, month of year
            int[] fields = {-1, -1, -1, -1, -1, -1, -1};
            // Fields 1 to 6 are placed by their distance from RECURRENCE_UNTIL (285): tag 286,
            // occurrences, goes to index 1 and 291, month of year, to index 6; a field not sent
            // stays -1.
            String until = null;
            while (nextTag(RECURRENCE) != END) {
                if (tag == RECURRENCE_UNTIL) {
                    until = getValue();
                } else if (tag == RECURRENCE_TYPE) {
                    fields[0] = getValueInt();
                } else if (tag > RECURRENCE_UNTIL && tag <= RECURRENCE_MONTH_OF_YEAR) {
                    fields[tag - RECURRENCE_UNTIL] = getValueInt();
                } else {
                    skipTag();
                }
            }
            return AccountUtils.buildRecurrenceRule(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5],
                    fields[6], until);
        }

        /** Stores the server id of each event the server added; other answers are logged. */
        @Override
        public void commitResponses() throws IOException {
            readAddResponses(ops, id -> syncUri(ContentUris.withAppendedId(CalendarContract2.Events.CONTENT_URI, id)),
                    CalendarContract.Events._SYNC_ID, "event");
        }

        @Override
        public void commitChanges() throws IOException {
            // Uses the same id-to-uri mapping as commitResponses before the batch; an empty list
            // then writes nothing.
            cleanSentChanges(ops, id -> syncUri(ContentUris.withAppendedId(CalendarContract2.Events.CONTENT_URI, id)));
            if (ops.isEmpty()) {
                return;
            }
            // One batch for all operations, so the back references from attendee and reminder rows
            // to their event's insert resolve; a provider failure is logged and rethrown as
            // IOException.
            try {
                resolver.applyBatch(CalendarContract2.AUTHORITY, ops);
            } catch (RemoteException | OperationApplicationException e) {
                LogHelper.error(TAG, "Saving events failed", e);
                throw new IOException("Saving events failed", e);
            }
        }
    }
}
