/*
 * Builds a seven-day agenda for the calendar widget from a cursor of event rows. build works in a
 * fixed order: it picks the calendar time zone, creates one DayCell per day starting with today's
 * Julian day, gives each cell a header with its day bounds, records event ids and organizer names
 * by cursor row, looks up declined meeting statuses and attendees by those ids, and places each
 * kept event in every day cell it covers. addEvents clips timed events to the headers from
 * fillDays, and the per-row arrays are indexed through an id's position in eventsIds.
 */
package com.pelvaro.calendar.widget;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import androidx.annotation.VisibleForTesting;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.calendar.agenda.AgendaProjection;
import com.pelvaro.common.time.Time;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.utility.AccountUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.calendar.CalendarContract2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class CalendarWidgetModel {

    /**
     * Read by position in countAttendees: 0 event id, 1 name, 2 relationship, 3 type.
     */
    private static final String[] ATTENDEE_PROJECTION = new String[]{
            "event_id",
            "attendeeName",
            "attendeeRelationship",
            "attendeeType"
    };
    /**
     * Set in build when the calendar time zone differs from the device's current zone;
     * timezoneName is filled only in that case and stays null otherwise.
     */
    private boolean timezoneDiffers;
    /**
     * One cell per day of the window; list index 0 is firstJulianDay, so Julian day d lives at
     * index d - firstJulianDay.
     */
    private List<DayCell> events;
    private String timezoneId;
    /**
     * Fixed when the object is created; it decides both which day counts as today and which events
     * have already ended.
     */
    private final long creationTime = System.currentTimeMillis();
    private int firstJulianDay;
    private int lastJulianDay;
    private String timezoneName;

    public long getCreationTime() {
        return creationTime;
    }

    /**
     * Events shown for one day under its header. All-day events are inserted at the front and
     * timed ones appended, so the all-day group is reversed: cursor rows A then B give B, A,
     * followed by the timed events.
     */
    static class DayCell {
        private LinkedList<WidgetEvent> events = new LinkedList<>();
        private DayHeader header;

        void addEvent(WidgetEvent event) {
            events.add(event);
        }

        void addEventFirst(WidgetEvent event) {
            events.addFirst(event);
        }

        public List<WidgetEvent> getEvents() {
            return events;
        }

        DayHeader getHeader() {
            return header;
        }

        void setHeader(DayHeader header) {
            this.header = header;
        }
    }

    /**
     * Display data for one event on one day; a multi-day event gets a separate instance in each
     * cell. durationVisibility stays GONE unless createEvent finds a non-zero duration for a timed
     * event.
     */
    static class WidgetEvent {
        String timeLabel;
        String title;
        boolean allDay;
        long eventId;
        long startMillis;
        long endMillis;
        int color;
        int attendeesCount;
        boolean hasOrganizer;
        boolean readOnly;
        long displayStartMillis;
        long displayEndMillis;
        boolean hasLocation;
        String location;
        String duration;
        String organizer;
        int durationVisibility = View.GONE;

    }

    /**
     * Label and bounds for one cell; index holds the Julian day, not the position in the list.
     */
    static class DayHeader {
        final int index;
        final String title;
        final String weekdayLabel;
        final String dayLabel;
        final String monthLabel;
        /** Start of the day in millis */
        final long dayStartMillis;
        /** End of the day in millis */
        final long dayEndMillis;

        DayHeader(int index, String title, String weekdayLabel, String dayLabel,
                  String monthLabel, long dayStartMillis, long dayEndMillis) {
            this.index = index;
            this.title = title;
            this.weekdayLabel = weekdayLabel;
            this.dayLabel = dayLabel;
            this.monthLabel = monthLabel;
            this.dayStartMillis = dayStartMillis;
            this.dayEndMillis = dayEndMillis;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * index is the offset into the seven-day window, 0 to 6, not a Julian day.
     */
    DayCell getDay(int index) {
        return events.get(index);
    }

    /**
     * Expects eventCur to hold the event id in column 5, the organizer name in column 9 and the
     * columns addEvents reads. The cursor is walked twice, by readEvents and then addEvents, each
     * starting from moveToFirst.
     */
    void build(Context context, Cursor eventCur) {
        LogHelper.debug("Widget_2X2_Model", "Building model");
        timezoneId = CalendarUtils.getTimeZone(context, null);

        Time time = Time.getInstance(timezoneId);
        time.setToNow();

        // Compares the calendar zone with the device zone; when they differ, timezoneName gets the
        // short zone name, with the DST flag taken from the current time in the calendar zone.
        timezoneDiffers = !(TextUtils.equals(timezoneId,
                Time.getInstance().getCurrentTimezone()));

        if (timezoneDiffers) {
            timezoneName = TimeZone.getTimeZone(timezoneId).
                    getDisplayName(time.isDST() != 0, TimeZone.SHORT);
        }

        setupDays(time);
        fillDays(context, time);
        ArrayList<Long> eventsIds = new ArrayList<>();
        // Sized by the cursor row count so it lines up with eventsIds; readEvents fills it from
        // the event rows, and countAttendees may replace entries with the organizer found among
        // the attendees.
        String[] organizerNames = new String[eventCur.getCount()];
        readEvents(eventCur, eventsIds, organizerNames);
        // Turns the collected ids into the SQL IN list used by both the meeting status query and
        // the attendee query.
        String idString = CommonUtils.toSqlLongInList(org.apache.commons.lang3.ArrayUtils.toPrimitive(eventsIds.toArray(new Long[0])));

        // ids of events that are skipped because of their meeting status
        final HashSet<Long> hashSetDeclinedEventIds = new HashSet<>();
        collectDeclinedIds(context, idString, hashSetDeclinedEventIds);

        // count the attendees of each event and pick up the organizer names
        int[] attendeesCount = new int[eventCur.getCount()];
        countAttendees(context, idString, eventsIds, attendeesCount, organizerNames);
        addEvents(context, eventCur, eventsIds, organizerNames, attendeesCount,
                hashSetDeclinedEventIds, time);

    }

    /**
     * Builds one WidgetEvent. The time label and duration come from startTime and endTime;
     * displayStartTime and displayEndTime are only stored. For timed events addEvents passes the
     * times clipped to the cell's day into the startTime and endTime slots, so an event from 22:00
     * to 02:00 shows 22:00 on its first day and the day's start time on the next, each with the
     * duration of its own part.
     */
    @VisibleForTesting
    WidgetEvent createEvent(Context context, long eventId,
                            boolean allDay, long displayStartTime,
                            long displayEndTime, long startTime,
                            long endTime, String eventTitle, String location, int eventColor, int attendeesCount,
                            String eventorganizer, boolean readOnly, TimeZone timezone) {
        final WidgetEvent widgetEvent = new WidgetEvent();
        StringBuilder moment = new StringBuilder();
        // Put together title and the duration
        if (allDay) {
            moment.append(citrix.android.content.Context.getString(context, R.string.edit_event_all_day_label));
        } else {

            Date dateTime = new Date(startTime);
            SimpleDateFormat sdf_time = AccountUtils.getTimeFormat(context, false);
            sdf_time.setTimeZone(timezone);
            moment.append(sdf_time.format(dateTime));
            long durationMs = endTime - startTime;
            // The duration is formatted from whole seconds, so 90 minutes becomes
            // formatElapsedTime(5400) before it goes through CalendarUtils.formatDuration.
            widgetEvent.duration = CalendarUtils.formatDuration(
                    DateUtils.formatElapsedTime(durationMs / DateUtils.SECOND_IN_MILLIS), context);

            // show the duration only when it is not zero
            if (!TextUtils.isEmpty(widgetEvent.duration)
                    && !CalendarUtils.formatDuration(DateUtils.formatElapsedTime(0L), context).
                    equals(widgetEvent.duration)) {
                // Zero is recognised by comparing with the formatted text for 0 seconds, so an
                // event shorter than one second also stays hidden.
                widgetEvent.durationVisibility = View.VISIBLE;
            }
        }

        // Setup values
        widgetEvent.eventId = eventId;
        widgetEvent.startMillis = startTime;
        widgetEvent.endMillis = endTime;
        widgetEvent.displayStartMillis = displayStartTime;
        widgetEvent.displayEndMillis = displayEndTime;

        widgetEvent.allDay = allDay;
        widgetEvent.timeLabel = moment.toString();
        widgetEvent.color = eventColor;
        widgetEvent.attendeesCount = attendeesCount;
        widgetEvent.readOnly = readOnly;

        // A null or empty title is replaced with the no-title string.
        if (TextUtils.isEmpty(eventTitle)) {
            eventTitle = citrix.android.content.Context.getString(context, R.string.no_title_label);
        }
        widgetEvent.title = eventTitle;

        // An empty location or organizer gets a placeholder string; hasLocation and hasOrganizer
        // tell callers whether the value is real.
        if (!TextUtils.isEmpty(location)) {
            widgetEvent.location = location;
            widgetEvent.hasLocation = true;
        } else {
            widgetEvent.location = citrix.android.content.Context.getString(context, R.string.widget_missing_value);
            widgetEvent.hasLocation = false;
        }

        if (!TextUtils.isEmpty(eventorganizer)) {
            widgetEvent.organizer = eventorganizer;
            widgetEvent.hasOrganizer = true;
        } else {
            widgetEvent.organizer = citrix.android.content.Context.getString(context, R.string.widget_missing_value);
            widgetEvent.hasOrganizer = false;
        }

        return widgetEvent;
    }

    /**
     * index is a Julian day. The title is today or tomorrow for the first two days of the window
     * and a formatted weekday and date otherwise: with firstJulianDay 100, index 101 gives
     * tomorrow and 102 a date. The weekday, day and month labels use format strings from
     * resources, formatted in the calendar time zone.
     */
    @VisibleForTesting
    DayHeader createDayHeader(Context context, int index,
                              Time recycle) {
        String dayHeader;
        String weekdayLabel;
        String dayLabel;
        String monthLabel;

        // setJulianDay moves recycle to the start of that day and returns it in millis; recycle is
        // shared and stays changed afterwards.
        long millis = recycle.setJulianDay(index);
        long dayEndMillis = CalendarUtils.getDayEnd(recycle, millis, timezoneId);

        if (index == firstJulianDay) {
            dayHeader = citrix.android.content.Context.getString(context, R.string.agenda_today);
        } else if (index == firstJulianDay + 1) {
            dayHeader = citrix.android.content.Context.getString(context, R.string.agenda_tomorrow);
        } else {
            dayHeader = CalendarUtils.formatDateRange(context, millis, millis,
                    DateUtils.FORMAT_SHOW_WEEKDAY
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
        }

        Date date = new Date(millis);

        weekdayLabel = formatInCalendarZone(new SimpleDateFormat(citrix.android.content.Context.getString(context, R.string
                .weekday_short_format), Locale
                .getDefault()), date);
        dayLabel = formatInCalendarZone(new SimpleDateFormat(citrix.android.content.Context.getString(context,
                R.string.date_number_format), Locale.getDefault()), date);
        monthLabel = formatInCalendarZone(new SimpleDateFormat(citrix.android.content.Context.getString(context,
                R.string.month_year_format), Locale.getDefault()), date);

        return new DayHeader(index, dayHeader, weekdayLabel, dayLabel, monthLabel,
                millis, dayEndMillis);
    }

    private String formatInCalendarZone(SimpleDateFormat format, Date date) {
        if (timezoneId != null) {
            format.setTimeZone(TimeZone.getTimeZone(timezoneId));
        }
        return format.format(date);
    }

    /**
     * Requires setupDays to have run first; cell k gets the header for Julian day firstJulianDay +
     * k.
     */
    @VisibleForTesting
    void fillDays(Context context, Time recycle) {
        int index = firstJulianDay;
        for (DayCell event : events) {
            DayHeader headerLabel = createDayHeader(context, index, recycle);
            event.setHeader(headerLabel);
            index++;
        }
    }

    /**
     * Starts a fresh seven-cell window. Today is taken from creationTime with recycle's GMT
     * offset, which build sets up in the calendar time zone; with firstJulianDay 100 the window
     * covers days 100 to 106 inclusive.
     */
    @VisibleForTesting
    void setupDays(Time recycle) {
        LogHelper.debug("Widget_2X2_Model", "Setting up calendar model");
        events = new ArrayList<>(7);
        firstJulianDay = Time.getJulianDay(creationTime,
                recycle.getGmtOff());
        lastJulianDay = firstJulianDay + 7 - 1;
        for (int i = 0; i < 7; i++) {
            events.add(new DayCell());
        }
    }

    /**
     * Copies event ids (column 5) and organizer names (column 9) in row order, so an id's position
     * matches its row. When rows share an id, indexOf always finds the first of them, so counts
     * and organizer names for that id are kept at that first position.
     */
    @VisibleForTesting
    void readEvents(Cursor eventCur, ArrayList<Long> eventsIds, String[] organizerNames) {
        int i = 0;
        if (eventCur.moveToFirst()) {
            do {
                eventsIds.add(eventCur.getLong(5));
                organizerNames[i++] = eventCur.getString(9);
            } while (eventCur.moveToNext());
        }
    }

    /**
     * Fetches extended properties named meeting_status for the listed events; the ids are joined
     * into the selection text, and only the name is a bound argument.
     */
    private Cursor queryMeetingStatus(Context context, String idString) {
        Uri eventsUri = CalendarContract2.ExtendedProperties.CONTENT_URI;
        String[] selectionArgs = new String[]{"meeting_status"};
        String selection = "name=? AND event_id IN " + idString;
        Cursor extCur = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), eventsUri,
                AgendaProjection.EXTENDED_PROPERTIES_PROJECTION, selection, selectionArgs, null);
        return extCur;
    }

    private Cursor queryAttendees(Context context, String idString) {
        Uri attendeeUri = CalendarContract2.Attendees.CONTENT_URI;
        String selection = "event_id IN " + idString;
        Cursor cur = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), attendeeUri,
                ATTENDEE_PROJECTION, selection, null, null);
        return cur;
    }

    /**
     * Adds each event whose meeting status CalendarUtils.isDeclinedStatus accepts, reading column
     * 0 as the status and column 1 as the event id. A null cursor adds nothing, and
     * try-with-resources closes the cursor.
     */
    private void collectDeclinedIds(Context context, String idString, Set<Long> collector) {
        try (Cursor extCur = queryMeetingStatus(context, idString)) {
            if (extCur != null) {
                if (extCur.moveToFirst()) {
                    do {
                        long eventId = extCur.getLong(1);
                        int meetingStatus = extCur.getInt(0);

                        if (CalendarUtils.isDeclinedStatus(meetingStatus)) {
                            collector.add(eventId);
                        }

                    } while (extCur.moveToNext());
                }
            }
        }
    }

    /**
     * For each attendee row, counts the attendee against its event unless it is the organizer
     * (relationship 2) or a resource (type 4). A non-empty organizer name found here replaces the
     * one read from the event row. Example: an organizer, two other attendees and one room
     * resource give a count of 2.
     */
    private void countAttendees(Context context, String idString, List<Long> eventsIds,
                                int[] attendeeCounter, String[] organizerNames) {
        try (Cursor cur = queryAttendees(context, idString)) {
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        long id = cur.getLong(0);
                        int indexOfEvent = eventsIds.indexOf(id);
                        int attendeeRelationship = cur.getInt(2);
                        int attendeeTypeColumn = cur.getInt(3);

                        // relationship 2 is the organizer, type 4 a resource
                        if (2 != attendeeRelationship
                                && 4 != attendeeTypeColumn) {
                            attendeeCounter[indexOfEvent]++;
                        }

                        if (attendeeRelationship == 2) {
                            String name = cur.getString(1);
                            if (!TextUtils.isEmpty(name)) {
                                organizerNames[indexOfEvent] = name;
                            }
                        }
                    } while (cur.moveToNext());
                }
            }
        }
    }

    /**
     * Walks the event cursor again and places each event in the day cells it covers. Declined
     * events and events that ended before creationTime are skipped; every other event is looked up
     * in eventsIds for its attendee count and organizer name.
     */
    @VisibleForTesting
    void addEvents(Context context, Cursor events, ArrayList<Long> eventsIds,
                   String[] organizerNames, int[] attendeesCount,
                   Set<Long> declinedIds, Time recycle) {
        LogHelper.debug("Widget_2X2_Model", "In buildModel()");
        if (events.moveToFirst()) {
            TimeZone defaultTimezone = TimeZone.getTimeZone(timezoneId);
            do {
                long eventId = events.getLong(5);
                if (declinedIds.contains(eventId)) {
                    continue;
                }
                // Columns read here: 0 all-day flag, 1 start, 2 end, 3 title, 4 location, 6 start
                // day, 7 end day, 8 color, and 10, where 0 means read-only.
                boolean allDayEvent = events.getInt(0) != 0;
                long startTime = events.getLong(1);
                long endTime = events.getLong(2);
                String eventTitle = events.getString(3);
                String location = events.getString(4);
                int startDay = events.getInt(6);
                int endDay = events.getInt(7);
                int color = events.getInt(8);
                boolean readOnly = events.getInt(10) == 0;
                int attendees = 0;

                if (attendeesCount[eventsIds.indexOf(eventId)] > 0) {
                    attendees = attendeesCount[eventsIds.indexOf(eventId)];
                }

                String organizerName = organizerNames[eventsIds.indexOf(eventId)];

                long displayStartTime;
                long displayEndTime;

                // All-day times go through convertAllDayUtcToLocal with the calendar zone before
                // the end check, and they are not clipped in any cell.
                if (allDayEvent) {
                    startTime = CalendarUtils.convertAllDayUtcToLocal(recycle, startTime, timezoneId);
                    endTime = CalendarUtils.convertAllDayUtcToLocal(recycle, endTime, timezoneId);
                    displayStartTime = startTime;
                    displayEndTime = endTime;
                } else {
                    displayStartTime = startTime;
                    displayEndTime = endTime;
                }

                // Example: a meeting that ends at 09:00 is left out of a model built at 09:30,
                // even from today's cell.
                if (endTime < creationTime) {
                    continue;
                }
                // Clips the event's day range to the window: an event from day 98 to 101 with
                // firstJulianDay 100 fills cells 0 and 1, and an event wholly outside the window
                // leaves the loop empty.
                startDay = Math.max(startDay, firstJulianDay);
                endDay = Math.min(endDay, lastJulianDay);
                for (int day = startDay; day <= endDay; day++) {
                    DayCell cell = this.events.get(day - firstJulianDay);
                    if (allDayEvent) {
                        // all-day events go before the timed ones
                        WidgetEvent event = createEvent(context, eventId,
                                allDayEvent,
                                displayStartTime, displayEndTime, startTime, endTime,
                                eventTitle, location, color,
                                attendees, organizerName, readOnly, defaultTimezone);
                        // addEventFirst keeps all-day events ahead of timed ones, and continue
                        // skips the per-day clipping below.
                        cell.addEventFirst(event);
                        continue;
                    }

                    // Clips the event to the cell's day bounds from its header, which fillDays
                    // must already have set.
                    displayStartTime = Math.max(startTime, cell.getHeader().dayStartMillis);
                    displayEndTime = Math.min(endTime,
                            cell.getHeader().dayEndMillis);

                    WidgetEvent event = createEvent(context, eventId, allDayEvent,
                            startTime, endTime, displayStartTime, displayEndTime,
                            eventTitle, location, color,
                            attendees, organizerName, readOnly, defaultTimezone);

                    cell.addEvent(event);
                }
            } while (events.moveToNext());
        }
    }
}
