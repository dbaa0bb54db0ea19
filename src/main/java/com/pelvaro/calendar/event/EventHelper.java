/*
 * Holds the event editor's column lists, the rules that decide what the current user may change,
 * the reading of a cursor row into an Attendees model, and the saving of that model. Reading
 * copies columns by position, so each projection's order must match the indexes used by the
 * readers below. Recurrence support builds an RRULE from a repeat choice, expands a rule into
 * start times within a range, and checks whether a moved occurrence runs into its neighbours.
 * Saving turns the draft and its original into one list of ContentProviderOperations, with back
 * references to a freshly inserted event row, and hands that list to a BatchOperationHandler as
 * one batch.
 */
package com.pelvaro.calendar.event;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.pelvaro.calendar.Attendees;
import com.pelvaro.calendar.BatchOperationHandler;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.calendarcommon.RecurrenceRule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The event editor's queries (projections, read in the order the editor reads the columns), its
 * permission rules, and the writing of an edited event with its attendees and reminders to the
 * calendar provider.
 */
public class EventHelper {

    /** A save the editor hands back to its host: the flags say what to do (save, exit, delete). */
    public interface EventSaveCallback extends Runnable {
        void setFlags(int flags);
    }

    /**
     * setModelFromCursor reads by index, so 7 is dtstart, 8 dtend, 9 duration, 10 the timezone and
     * 19 original_id. Inserting a column here shifts every later read.
     */
    public static final String[] EVENT_PROJECTION = new String[]{
            "_id", "title", "description", "eventLocation", "allDay", "hasAlarm", "calendar_id", "dtstart",
            "dtend", "duration", "eventTimezone", "rrule", "_sync_id", "availability", "accessLevel",
            "ownerAccount", "hasAttendeeData", "original_sync_id", "organizer", "original_id",
            "displayColor"};
    /**
     * Attendee rows are read by position, so keep this order when adding columns.
     */
    public static final String[] ATTENDEES_PROJECTION = new String[]{
            "_id", "attendeeName", "attendeeEmail", "attendeeRelationship", "attendeeStatus", "attendeeType"};
    /**
     * Reminder rows: the row id, the minutes before the start, and the delivery method.
     */
    public static final String[] REMINDERS_PROJECTION = new String[]{"_id", "minutes", "method"};
    /** _id, name, owner email, then what the calendar allows. */
    public static final String[] CALENDARS_PROJECTION = new String[]{
            "_id", "calendar_displayName", "ownerAccount", "calendar_color", "calendar_access_level",
            "maxReminders", "allowedReminders", "allowedAttendeeTypes", "allowedAvailability", "account_name",
            "account_type"};
    /**
     * Extended properties are name and value pairs.
     */
    public static final String[] EXTENDED_PROPERTIES_PROJECTION = new String[]{"name", "value"};
    public static final String[] CUSTOM_MEETING_PROJECTION = new String[]{"meetingName", "meetingDescription"};

    /**
     * These are the modifyWhich values for saveEvent. Only MODIFY_SELECTED and
     * MODIFY_ALL_FOLLOWING change the write path; MODIFY_ALL, like any other value, updates the
     * event row in place.
     */
    static final int MODIFY_SELECTED = 1;
    static final int MODIFY_ALL_FOLLOWING = 2;
    static final int MODIFY_ALL = 3;
    /** Calendar access level from which events may be written (contributor). */
    static final int CAL_ACCESS_CONTRIBUTOR = 500;
    /**
     * Read access is enough for the user's own reminders (see canAddReminders).
     */
    static final int CAL_ACCESS_READ = 200;

    /**
     * Used only to build the BatchOperationHandler that runs a save.
     */
    private final Context context;

    public EventHelper(Context context) {
        this.context = context;
    }

    // ---- rules ----

    public static boolean canModifyCalendar(Attendees model) {
        // A calendar id of -1 also counts as writable. With that id, setModelFromCalendarCursor
        // takes the first calendar row.
        return model.getCalendarAccessLevel() >= CAL_ACCESS_CONTRIBUTOR || model.getCalendarId() == -1;
    }

    /** Only the organizer (or a new event) may change the event itself. */
    public static boolean canModifyEvent(Attendees model) {
        // An existing event that the user does not organize stays unchangeable even on a writable
        // calendar. For example, access 500 with isOrganizer() false and an existing event gives
        // false.
        return canModifyCalendar(model) && (model.isOrganizer() || !model.isExistingEvent());
    }

    /** An invited attendee of an existing event may answer it. */
    public static boolean canRespond(Attendees model) {
        // Being the organizer rules this out, and so does an owner attendee id of -1.
        return canModifyCalendar(model) && model.isExistingEvent() && !model.isOrganizer()
                && model.getOwnerAttendeeId() != -1;
    }

    public static boolean canAddReminders(Attendees model) {
        // Reminders need only read access (200), so a user who cannot change an event may still
        // set their own alerts.
        return model.getCalendarAccessLevel() >= CAL_ACCESS_READ;
    }

    public static boolean isEditable(Attendees model) {
        // Editable means exactly canModifyEvent.
        return canModifyEvent(model);
    }

    public static boolean hasReminders(Attendees model) {
        // A calendar whose maxReminders is 0 takes no reminders, however it may be accessed.
        return canAddReminders(model) && model.getMaxReminders() > 0;
    }

    /** Whether one occurrence lasts longer than the time between two starts of the rule. */
    public static boolean isDurationLongerThanFrequency(Attendees model) {
        // The period is the shortest possible gap between two starts. Monthly rules use 28 days,
        // the shortest month, and yearly rules use 365 days.
        RecurrenceRule rule = new RecurrenceRule();
        rule.parse(model.getRrule());
        // An unset or zero interval counts as 1.
        int interval = Math.max(rule.interval, 1);
        long period;
        switch (rule.frequency) {
            case RecurrenceRule.DAILY:
                period = DateUtils.DAY_IN_MILLIS;
                break;
            case RecurrenceRule.WEEKLY:
                period = DateUtils.WEEK_IN_MILLIS;
                // Several days a week: the shortest gap is one day.
                if (rule.dayCount > 1) {
                    period = DateUtils.DAY_IN_MILLIS;
                    interval = 1;
                }
                break;
            case RecurrenceRule.MONTHLY:
                period = 28 * DateUtils.DAY_IN_MILLIS;
                break;
            case RecurrenceRule.YEARLY:
                period = 365 * DateUtils.DAY_IN_MILLIS;
                break;
            default:
                // Any other frequency gives false.
                return false;
        }
        // Example: a daily rule with interval 2 and a 50-hour event gives 50 h > 48 h, so the
        // result is true.
        return model.getEndMillis() - model.getStartMillis() > period * interval;
    }

    // ---- reading ----

    public static void setModelFromCursor(Attendees model, Cursor cursor) {
        // Only the first row is read. A null model, a null cursor or an empty cursor leaves the
        // model untouched.
        if (model == null || cursor == null || !cursor.moveToFirst()) {
            return;
        }
        model.setId(cursor.getLong(0));
        model.setTitle(cursor.getString(1));
        model.setDescription(cursor.getString(2));
        model.setLocation(cursor.getString(3));
        model.setAllDay(cursor.getInt(4) != 0);
        model.setHasReminders(cursor.getInt(5) != 0);
        model.setCalendarId(cursor.getLong(6));
        model.setStartMillis(cursor.getLong(7));
        // An empty timezone keeps the model's current one.
        String tz = cursor.getString(10);
        if (!TextUtils.isEmpty(tz)) {
            model.setTimezone(tz);
        }
        String rrule = cursor.getString(11);
        model.setRrule(rrule);
        model.setSyncId(cursor.getString(12));
        model.setAvailability(cursor.getInt(13));
        model.setVisibility(cursor.getInt(14));
        model.setOwnerAccount(cursor.getString(15));
        model.setHasAttendeeData(cursor.getInt(16) != 0);
        model.setOriginalSyncId(cursor.getString(17));
        model.setOrganizerEmail(cursor.getString(18));
        // The user organizes the event when the owner account equals the organizer email, ignoring
        // case. A null owner account means not the organizer.
        model.setIsOrganizer(model.getOwnerAccount() != null
                && model.getOwnerAccount().equalsIgnoreCase(model.getOrganizerEmail()));
        // isNull is checked first, so an event without a series link gets null rather than a
        // number.
        model.setOriginalId(cursor.isNull(19) ? null : cursor.getLong(19));
        model.setColor(cursor.getInt(20));
        // This must run after setStartMillis. Example: a start at 09:00 with P3600S gives an end
        // at 10:00.
        if (TextUtils.isEmpty(rrule)) {
            model.setEndMillis(cursor.getLong(8));
        } else {
            // A series keeps its length as a duration ("P3600S" or "P1D").
            model.setEndMillis(model.getStartMillis() + parseDuration(cursor.getString(9)));
        }
    }

    public static void setModelFromCalendarCursor(Attendees model, Cursor cursor) {
        if (model == null || cursor == null || !cursor.moveToFirst()) {
            return;
        }
        // With no calendar chosen (-1), the first row wins. Otherwise rows are scanned for the
        // matching id, and the model stays untouched if none matches.
        long calendarId = model.getCalendarId();
        do {
            if (calendarId == -1 || cursor.getLong(0) == calendarId) {
                model.setCalendarId(cursor.getLong(0));
                model.setCalendarName(cursor.getString(1));
                // Columns 2, 3, 9 and 10 (owner, colour and account) are not copied here.
                model.setCalendarAccessLevel(cursor.getInt(4));
                model.setMaxReminders(cursor.getInt(5));
                model.setAllowedReminders(cursor.getString(6));
                model.setAllowedAttendeeTypes(cursor.getString(7));
                model.setAllowedAvailability(cursor.getString(8));
                return;
            }
        } while (cursor.moveToNext());
    }

    /** Milliseconds of an RFC 5545 duration such as P1D, PT1H30M, P3600S; 0 when unreadable. */
    public static long parseDuration(String duration) {
        // A null or empty duration gives 0.
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        long total = 0;
        long number = 0;
        int sign = 1;
        // Digits build up a number, and each unit letter multiplies it into the total and resets
        // it. P and T have unit 0, so they only reset. Example: PT1H30M gives 5400000 ms, and
        // P3600S gives 3600000 ms.
        for (char c : duration.toUpperCase(Locale.ROOT).toCharArray()) {
            if (c == '-') {
                // A minus sign anywhere makes the whole result negative.
                sign = -1;
            } else if (Character.isDigit(c)) {
                number = number * 10 + (c - '0');
            } else {
                long unit;
                switch (c) {
                    case 'W': unit = DateUtils.WEEK_IN_MILLIS; break;
                    case 'D': unit = DateUtils.DAY_IN_MILLIS; break;
                    case 'H': unit = DateUtils.HOUR_IN_MILLIS; break;
                    case 'M': unit = DateUtils.MINUTE_IN_MILLIS; break;
                    case 'S': unit = DateUtils.SECOND_IN_MILLIS; break;
                    default: unit = 0; break;
                }
                total += number * unit;
                number = 0;
            }
        }
        return sign * total;
    }

    // ---- recurrence ----

    /**
     * Sets the model's rule from the editor's repeat choice (0 none, 1 daily, 2 weekdays, 3 weekly
     * on the start's day, 4 monthly on the start's nth weekday, 5 monthly on the start's day of month,
     * 6 yearly, 7 custom: the rule stays), ended by count (when > 0) or by the UNTIL date endDate.
     */
    public static void saveRecurrence(int type, Attendees model, int count, String endDate) {
        // Type 0 removes the repeat entirely, whatever count and endDate are.
        if (type == 0) {
            model.setRrule(null);
            return;
        }
        RecurrenceRule rule = new RecurrenceRule();
        if (type == 7) {
            // A custom choice keeps the existing rule's pattern; only its end (count or UNTIL) is
            // replaced below.
            rule.parse(model.getRrule());
        } else {
            // The weekday and day of month are taken in the event's timezone, or in UTC when none
            // is set.
            Calendar start = GregorianCalendar.getInstance(TimeZone.getTimeZone(
                    model.getTimezone() == null ? "UTC" : model.getTimezone()));
            start.setTimeInMillis(model.getStartMillis());
            // Calendar's Sunday=1 becomes 0, the numbering byDay uses (0 Sunday to 6 Saturday).
            // Weekdays are therefore 1 to 5.
            int weekDay = start.get(Calendar.DAY_OF_WEEK) - 1;
            switch (type) {
                case 1:
                    rule.frequency = RecurrenceRule.DAILY;
                    break;
                case 2:
                    rule.frequency = RecurrenceRule.WEEKLY;
                    rule.byDay = new int[]{1, 2, 3, 4, 5};
                    rule.byDayNum = new int[5];
                    rule.dayCount = 5;
                    break;
                case 3:
                    rule.frequency = RecurrenceRule.WEEKLY;
                    rule.byDay = new int[]{weekDay};
                    rule.byDayNum = new int[1];
                    rule.dayCount = 1;
                    break;
                case 4: {
                    rule.frequency = RecurrenceRule.MONTHLY;
                    // The week of the month comes from the day: days 1 to 7 are week 1 and days 8
                    // to 14 are week 2, so day 29 gives week 5.
                    int week = (start.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1;
                    rule.byDay = new int[]{weekDay};
                    // The fifth week is the month's last one.
                    rule.byDayNum = new int[]{week == 5 ? -1 : week};
                    rule.dayCount = 1;
                    break;
                }
                case 5:
                    rule.frequency = RecurrenceRule.MONTHLY;
                    // Example: a start on the 31st gives a month day of 31. When the rule is
                    // expanded, shorter months then yield no occurrence.
                    rule.monthDays = new int[]{start.get(Calendar.DAY_OF_MONTH)};
                    rule.monthDayCount = 1;
                    break;
                case 6:
                    rule.frequency = RecurrenceRule.YEARLY;
                    break;
                default:
                    return;
            }
            // Generated rules start their weeks on Sunday.
            rule.weekStart = "SU";
        }
        // Any earlier end is cleared first, so count and UNTIL are never both set. When both are
        // given, count wins.
        rule.occurrenceCount = 0;
        rule.untilString = null;
        if (count > 0) {
            rule.occurrenceCount = count;
        } else if (!TextUtils.isEmpty(endDate)) {
            rule.untilString = endDate;
        }
        model.setRrule(rule.toString());
    }

    /**
     * Start times of the series (rule from dtstart, in timezone) that begin from rangeStart to
     * rangeEnd; null when the rule cannot be read.
     */
    public static long[] expandRecurrence(String timezone, String rrule, long rangeStart, long dtstart,
                                          long rangeEnd) {
        // No rule or a negative start gives null, which differs from an empty array (no occurrence
        // in range).
        if (TextUtils.isEmpty(rrule) || dtstart < 0) {
            return null;
        }
        RecurrenceRule rule = new RecurrenceRule();
        try {
            // A parse failure (a RuntimeException) gives null instead of passing the exception on.
            rule.parse(rrule);
        } catch (RuntimeException e) {
            return null;
        }
        // Frequencies numbered below DAILY are not expanded.
        if (rule.frequency < RecurrenceRule.DAILY) {
            return null;
        }
        long until = Long.MAX_VALUE;
        if (!TextUtils.isEmpty(rule.untilString)) {
            // UNTIL is read in UTC. A date-only value means the end of that day, 23:59:59.
            until = parseUntil(rule.untilString);
        }
        TimeZone zone = TimeZone.getTimeZone(timezone == null ? "UTC" : timezone);
        Calendar first = GregorianCalendar.getInstance(zone);
        first.setTimeInMillis(dtstart);
        int interval = Math.max(rule.interval, 1);
        ArrayList<Long> result = new ArrayList<>();
        int produced = 0;
        // period marks the start of the current period and moves on by the interval each round.
        // first stays at dtstart and is used for the day-of-month and yearly checks.
        Calendar period = (Calendar) first.clone();
        // Walk period by period; each period yields its candidate days in order.
        for (int guard = 0; guard < 100000; guard++) {
            ArrayList<Long> candidates = candidates(rule, first, period);
            for (long t : candidates) {
                // Candidates before dtstart, such as earlier days of the first week or month, are
                // skipped and not counted.
                if (t < dtstart) {
                    continue;
                }
                // Candidates arrive in ascending order, so the first one past UNTIL, past rangeEnd
                // or beyond the count ends the expansion.
                if (t > until || t > rangeEnd || (rule.occurrenceCount > 0 && produced >= rule.occurrenceCount)) {
                    return toArray(result);
                }
                // Occurrences before rangeStart still count toward the count, so a 10-occurrence
                // series queried from its middle stops at its tenth start.
                produced++;
                if (t >= rangeStart) {
                    result.add(t);
                }
            }
            switch (rule.frequency) {
                case RecurrenceRule.DAILY: period.add(Calendar.DAY_OF_MONTH, interval); break;
                case RecurrenceRule.WEEKLY: period.add(Calendar.WEEK_OF_YEAR, interval); break;
                case RecurrenceRule.MONTHLY: period.add(Calendar.MONTH, interval); break;
                default:
                    // Each yearly step is computed from first (first plus interval times the
                    // rounds so far) instead of being added to period. For example, a start on 29
                    // February lands on the clamped 28th in the following years, and those dates
                    // are rejected in candidates until a leap year brings back the 29th.
                    period.setTimeInMillis(first.getTimeInMillis());
                    period.add(Calendar.YEAR, interval * (guard + 1));
                    break;
            }
            // The walk stops once the period passes a year beyond rangeEnd, which also ends rules
            // that yield nothing in range.
            if (period.getTimeInMillis() > rangeEnd + DateUtils.YEAR_IN_MILLIS) {
                break;
            }
        }
        return toArray(result);
    }

    /**
     * Returns the start times of one period in ascending order, each at period's time of day.
     */
    private static ArrayList<Long> candidates(RecurrenceRule rule, Calendar first, Calendar period) {
        ArrayList<Long> out = new ArrayList<>();
        Calendar c = (Calendar) period.clone();
        switch (rule.frequency) {
            case RecurrenceRule.WEEKLY:
                // A weekly rule without days repeats at the period start itself, which is the
                // start's weekday.
                if (rule.dayCount == 0) {
                    out.add(c.getTimeInMillis());
                } else {
                    // The week (Sunday first) that holds this period's start.
                    c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - 1));
                    for (int d = 0; d < 7; d++) {
                        // Testing each listed day against d from 0 to 6 keeps the output in day
                        // order, in whatever order byDay lists the days.
                        for (int i = 0; i < rule.dayCount; i++) {
                            if (rule.byDay[i] == d) {
                                out.add(c.getTimeInMillis());
                            }
                        }
                        c.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                break;
            case RecurrenceRule.MONTHLY:
                // For each listed weekday, the month's matching days are collected, then the nth
                // (n > 0), the nth from the end (n < 0) or all of them (n = 0) are kept. Example:
                // -1 with Fridays on the 3rd, 10th, 17th, 24th and 31st gives index 4, the 31st.
                if (rule.dayCount > 0) {
                    for (int i = 0; i < rule.dayCount; i++) {
                        Calendar m = (Calendar) period.clone();
                        m.set(Calendar.DAY_OF_MONTH, 1);
                        int max = m.getActualMaximum(Calendar.DAY_OF_MONTH);
                        ArrayList<Integer> days = new ArrayList<>();
                        for (int d = 1; d <= max; d++) {
                            m.set(Calendar.DAY_OF_MONTH, d);
                            if (m.get(Calendar.DAY_OF_WEEK) - 1 == rule.byDay[i]) {
                                days.add(d);
                            }
                        }
                        int n = rule.byDayNum[i];
                        // An n beyond the month's count, such as 5 in a month with four such days,
                        // falls outside the list and adds nothing.
                        int index = n > 0 ? n - 1 : days.size() + n;
                        if (n == 0) {
                            for (int d : days) {
                                m.set(Calendar.DAY_OF_MONTH, d);
                                out.add(m.getTimeInMillis());
                            }
                        } else if (index >= 0 && index < days.size()) {
                            m.set(Calendar.DAY_OF_MONTH, days.get(index));
                            out.add(m.getTimeInMillis());
                        }
                    }
                } else {
                    // Without month days, the start's own day of month is used.
                    int[] monthDays = rule.monthDayCount > 0 ? rule.monthDays
                            : new int[]{first.get(Calendar.DAY_OF_MONTH)};
                    for (int d : monthDays) {
                        Calendar m = (Calendar) period.clone();
                        m.set(Calendar.DAY_OF_MONTH, 1);
                        int max = m.getActualMaximum(Calendar.DAY_OF_MONTH);
                        // Negative days count from the month's end: -1 in a 30-day month is day
                        // 30.
                        int day = d > 0 ? d : max + d + 1;
                        if (day >= 1 && day <= max) {
                            m.set(Calendar.DAY_OF_MONTH, day);
                            out.add(m.getTimeInMillis());
                        }
                    }
                }
                // Several weekdays or month days can come out of order, so the month's times are
                // sorted.
                java.util.Collections.sort(out);
                break;
            default:
                // A daily period always yields its start. A yearly period yields it only when the
                // clamped date kept the start's day of month.
                if (rule.frequency != RecurrenceRule.YEARLY
                        || c.get(Calendar.DAY_OF_MONTH) == first.get(Calendar.DAY_OF_MONTH)) {
                    out.add(c.getTimeInMillis());
                }
                break;
        }
        return out;
    }

    /**
     * Reads yyyyMMdd and, when a T follows, HHmmss as well, all as UTC.
     */
    private static long parseUntil(String until) {
        Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(Integer.parseInt(until.substring(0, 4)), Integer.parseInt(until.substring(4, 6)) - 1,
                Integer.parseInt(until.substring(6, 8)), 23, 59, 59);
        if (until.length() >= 15 && until.charAt(8) == 'T') {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(until.substring(9, 11)));
            c.set(Calendar.MINUTE, Integer.parseInt(until.substring(11, 13)));
            c.set(Calendar.SECOND, Integer.parseInt(until.substring(13, 15)));
        }
        return c.getTimeInMillis();
    }

    private static long[] toArray(ArrayList<Long> list) {
        long[] out = new long[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }

    /**
     * Whether moving the occurrence that started at originalStart to [newStart, newEnd) makes it
     * reach or pass a neighbouring occurrence of the series (each lasting duration).
     */
    public static boolean hasConflict(String timezone, long[] occurrences, long originalStart, long newStart,
                                      long newEnd, long duration) {
        // Finds the nearest occurrence before and the nearest after originalStart; originalStart
        // itself is skipped.
        Long previous = null;
        Long next = null;
        for (long o : occurrences) {
            if (o < originalStart && (previous == null || o > previous)) {
                previous = o;
            } else if (o > originalStart && (next == null || o < next)) {
                next = o;
            }
        }
        // Example: daily 09:00 occurrences lasting one hour. Moving today's so that it ends at
        // 09:15 tomorrow conflicts with tomorrow's start, and moving it to start at 09:59
        // yesterday conflicts with yesterday's 10:00 end.
        return (previous != null && newStart < previous + duration) || (next != null && newEnd > next);
    }

    // ---- writing ----

    /**
     * Adds to ops what turns the original reminders into the given ones for eventId (all rows of
     * the event are replaced). Returns false when nothing changed and forceSave is false.
     */
    public static boolean saveReminders(ArrayList<ContentProviderOperation> ops, long eventId,
                                        ArrayList<Attendees.Reminder> reminders,
                                        ArrayList<Attendees.Reminder> originalReminders, boolean forceSave) {
        // The lists are compared with equals, so the same reminders in another order count as a
        // change.
        if (reminders.equals(originalReminders) && !forceSave) {
            return false;
        }
        // Every reminder row of the event is deleted and the wanted ones are inserted, so an empty
        // list leaves none.
        ops.add(ContentProviderOperation.newDelete(CalendarContract2.Reminders.CONTENT_URI)
                .withSelection("event_id=?", new String[]{Long.toString(eventId)}).build());
        for (Attendees.Reminder reminder : reminders) {
            ContentValues values = new ContentValues();
            values.put("minutes", reminder.getMinutes());
            values.put("method", reminder.getMethod());
            values.put("event_id", eventId);
            ops.add(ContentProviderOperation.newInsert(CalendarContract2.Reminders.CONTENT_URI)
                    .withValues(values).build());
        }
        return true;
    }

    /** The same for an event inserted earlier in ops, at index eventIdIndex. */
    static void saveRemindersWithBackRef(ArrayList<ContentProviderOperation> ops, int eventIdIndex,
                                         ArrayList<Attendees.Reminder> reminders) {
        // withValueBackReference fills event_id from the result of operation eventIdIndex in the
        // same batch, because the new row's id is not known yet.
        for (Attendees.Reminder reminder : reminders) {
            ContentValues values = new ContentValues();
            values.put("minutes", reminder.getMinutes());
            values.put("method", reminder.getMethod());
            ops.add(ContentProviderOperation.newInsert(CalendarContract2.Reminders.CONTENT_URI)
                    .withValues(values).withValueBackReference("event_id", eventIdIndex).build());
        }
    }

    /**
     * These column values are shared by every save path; saveEvent adds to them or overrides them
     * for an exception row.
     */
    ContentValues eventValues(Attendees model) {
        ContentValues values = new ContentValues();
        values.put("calendar_id", model.getCalendarId());
        values.put("title", model.getTitle());
        values.put("description", model.getDescription());
        values.put("eventLocation", model.getLocation());
        values.put("allDay", model.isAllDay() ? 1 : 0);
        // All-day events are stored in UTC.
        values.put("eventTimezone", model.isAllDay() ? "UTC" : model.getTimezone());
        values.put("dtstart", model.getStartMillis());
        // hasAlarm follows whether the draft has any reminders.
        values.put("hasAlarm", model.getReminders().isEmpty() ? 0 : 1);
        values.put("availability", model.getAvailabilityValue());
        values.put("accessLevel", model.getVisibility());
        values.put("hasAttendeeData", 1);
        if (model.getOrganizerEmail() != null) {
            values.put("organizer", model.getOrganizerEmail());
        }
        String rrule = model.getRrule();
        // A single event gets dtend and clears any rule and duration left over from a former
        // series. A series gets a duration instead of dtend.
        if (TextUtils.isEmpty(rrule)) {
            values.putNull("rrule");
            values.putNull("duration");
            values.put("dtend", model.getEndMillis());
        } else {
            long length = model.getEndMillis() - model.getStartMillis();
            values.put("rrule", rrule);
            values.putNull("dtend");
            // All-day lengths round up to whole days, with at least one: 25 hours gives P2D and 0
            // gives P1D. Other lengths are given in seconds: 90 minutes gives PT5400S.
            values.put("duration", model.isAllDay()
                    ? "P" + Math.max(1, (length + DateUtils.DAY_IN_MILLIS - 1) / DateUtils.DAY_IN_MILLIS) + "D"
                    : "PT" + length / 1000 + "S");
        }
        return values;
    }

    /**
     * Writes the draft: a new event, the whole series (or a single event), only this occurrence
     * (an exception row), or this and the following occurrences (the old series ends before it and a
     * new one starts). Returns false when there is nothing valid or new to write.
     */
    public boolean saveEvent(Attendees model, Attendees original, int modifyWhich) {
        if (model == null || !model.isValid()) {
            return false;
        }
        // An unchanged edit of an existing event writes nothing.
        if (original != null && model.isUnchanged(original)) {
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ContentValues values = eventValues(model);
        // The event counts as new when there is no original or when the model is not an existing
        // event.
        boolean isNew = original == null || !model.isExistingEvent();
        // Whether the event was a series is judged from the original, not from the draft's rule.
        boolean recurring = original != null && !TextUtils.isEmpty(original.getRrule());
        // Stays -1 when the event row is updated in place. Otherwise it holds the position of the
        // insert that later rows refer back to.
        int eventIdIndex = -1;
        long eventId = model.getId();

        if (isNew) {
            eventIdIndex = ops.size();
            ops.add(ContentProviderOperation.newInsert(CalendarContract2.Events.CONTENT_URI).withValues(values).build());
        } else if (recurring && modifyWhich == MODIFY_SELECTED) {
            // This occurrence only: an exception row pointing at the series.
            values.put("original_sync_id", original.getSyncId());
            values.put("original_id", original.getId());
            // originalInstanceTime ties the exception to the occurrence it replaces.
            values.put("originalInstanceTime", model.getOriginalStart());
            values.put("originalAllDay", original.isAllDay() ? 1 : 0);
            // The exception is a single event, with no rule and a fixed end.
            values.putNull("rrule");
            values.putNull("duration");
            values.put("dtend", model.getEndMillis());
            eventIdIndex = ops.size();
            ops.add(ContentProviderOperation.newInsert(CalendarContract2.Events.CONTENT_URI).withValues(values).build());
        } else if (recurring && modifyWhich == MODIFY_ALL_FOLLOWING && !model.isFirstEventInSeries()
                && model.getOriginalStart() > 0) {
            // The old series ends just before this occurrence; a new series starts with it.
            RecurrenceRule rule = new RecurrenceRule();
            // The old rule is copied with its count removed and UNTIL set one second before the
            // chosen occurrence, in UTC. Example: an occurrence at 10:00:00 UTC gives an UNTIL of
            // 09:59:59Z on that day.
            rule.parse(original.getRrule());
            rule.occurrenceCount = 0;
            Calendar end = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"));
            end.setTimeInMillis(model.getOriginalStart() - 1000);
            rule.untilString = String.format(Locale.ROOT, "%04d%02d%02dT%02d%02d%02dZ", end.get(Calendar.YEAR),
                    end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH), end.get(Calendar.HOUR_OF_DAY),
                    end.get(Calendar.MINUTE), end.get(Calendar.SECOND));
            ContentValues oldSeries = new ContentValues();
            oldSeries.put("rrule", rule.toString());
            ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(CalendarContract2.Events.CONTENT_URI,
                    original.getId())).withValues(oldSeries).build());
            // The draft, with the rule it carries, is inserted as the new series.
            eventIdIndex = ops.size();
            ops.add(ContentProviderOperation.newInsert(CalendarContract2.Events.CONTENT_URI).withValues(values).build());
        } else {
            // The remaining cases update the event row in place: the whole series, a single event,
            // or "following" edits made from the first occurrence or with no original start.
            Uri uri = ContentUris.withAppendedId(CalendarContract2.Events.CONTENT_URI, eventId);
            ops.add(ContentProviderOperation.newUpdate(uri).withValues(values).build());
        }

        // Newly inserted rows get all reminders and attendees, linked by back reference.
        if (eventIdIndex != -1) {
            saveRemindersWithBackRef(ops, eventIdIndex, model.getReminders());
            for (Attendees.Attendee attendee : model.getAttendeeMap().values()) {
                ops.add(ContentProviderOperation.newInsert(CalendarContract2.Attendees.CONTENT_URI)
                        .withValues(attendeeValues(attendee)).withValueBackReference("event_id", eventIdIndex).build());
            }
        } else {
            // original is non-null here, since a null original makes the event new. Attendees are
            // matched by email key, so only additions and removals are written.
            saveReminders(ops, eventId, model.getReminders(), original.getReminders(), false);
            LinkedHashMap<String, Attendees.Attendee> before = original.getAttendeeMap();
            for (Attendees.Attendee attendee : model.getAttendeeMap().values()) {
                if (!before.containsKey(attendee.getEmail())) {
                    ContentValues a = attendeeValues(attendee);
                    a.put("event_id", eventId);
                    ops.add(ContentProviderOperation.newInsert(CalendarContract2.Attendees.CONTENT_URI)
                            .withValues(a).build());
                }
            }
            for (String email : before.keySet()) {
                if (!model.getAttendeeMap().containsKey(email)) {
                    ops.add(ContentProviderOperation.newDelete(CalendarContract2.Attendees.CONTENT_URI)
                            .withSelection("event_id=? AND attendeeEmail=?",
                                    new String[]{Long.toString(eventId), email}).build());
                }
            }
        }
        // All operations go to the calendar provider's authority in one batch, and true is
        // returned once the batch is handed over.
        new BatchOperationHandler(context).startBatch(0, null, CalendarContract2.Calendars.CONTENT_URI.getAuthority(),
                ops, 0L);
        return true;
    }

    /**
     * Builds the row values for one attendee; the caller adds event_id, either directly or as a
     * back reference.
     */
    private static ContentValues attendeeValues(Attendees.Attendee attendee) {
        ContentValues values = new ContentValues();
        values.put("attendeeName", attendee.getName());
        values.put("attendeeEmail", attendee.getEmail());
        values.put("attendeeRelationship", 1);
        values.put("attendeeType", attendee.getType());
        values.put("attendeeStatus", attendee.getStatus());
        return values;
    }
}
