/*
 * Holds one calendar event's editable state as plain fields with accessors, plus two nested value
 * types. Attendee objects are kept in an insertion-ordered map keyed by email. Reminder objects
 * sort latest-first and treat the default method as equal to any method. The intent constructor
 * fills a new event from CalendarContract extras, normalizeReminders sorts and deduplicates
 * reminders, and isUnchanged compares a draft with the event as read. A value of -1 marks an unset
 * id, calendar, time or meeting id. All fields, including the attendee map and the reminder list,
 * are part of the serialized form.
 */
package com.pelvaro.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.TimeZone;

/**
 * A calendar event as the event screens edit it: its calendar and organizer, times, repetition,
 * availability and visibility, its attendees (by email) and reminders, and the online meeting
 * attached to it. The edit screen keeps two: the event as read and the draft being edited.
 */
public class Attendees implements Serializable {

    /** One person (or resource) invited to the event, with the response they gave. */
    public static class Attendee implements Serializable {
        /**
         * The name and type are fixed at construction; the email and response status can change
         * later.
         */
        private final String name;
        private String email;
        private int status;
        private final int type;

        public Attendee(String name, String email, int type) {
            // Without a status, the attendee starts with ATTENDEE_STATUS_NONE.
            this(name, email, CalendarContract.Attendees.ATTENDEE_STATUS_NONE, type);
        }

        public Attendee(String name, String email, int status, int type) {
            this.name = name;
            this.email = email;
            this.status = status;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        /**
         * Changing the email does not re-key the attendee map, which keeps the email the attendee
         * had when addAttendee stored it.
         */
        public void setEmail(String email) {
            this.email = email;
        }

        /** The name, or the email when there is none. */
        public String getDisplayName() {
            // An empty name falls back to the email just as a null name does.
            return TextUtils.isEmpty(name) ? email : name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }
    }

    /** A reminder some minutes before the event, by a method (alert, email, ...). */
    public static class Reminder implements Parcelable, Serializable, Comparable<Reminder> {
        private final int minutes;
        private final int method;

        /**
         * Private, so instances come only from valueOf or from the parcel CREATOR.
         */
        private Reminder(int minutes, int method) {
            this.minutes = minutes;
            this.method = method;
        }

        /** A reminder by the default method. */
        public static Reminder valueOf(int minutes) {
            return new Reminder(minutes, CalendarContract.Reminders.METHOD_DEFAULT);
        }

        public static Reminder valueOf(int minutes, int method) {
            return new Reminder(minutes, method);
        }

        public int getMinutes() {
            return minutes;
        }

        public int getMethod() {
            return method;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Reminder)) {
                return false;
            }
            Reminder other = (Reminder) o;
            // Equal when the minutes match and either the methods match or one side uses the
            // default method. For example, valueOf(10) equals valueOf(10, METHOD_EMAIL), but
            // valueOf(10, METHOD_ALERT) does not equal valueOf(10, METHOD_EMAIL).
            return minutes == other.minutes && (method == other.method
                    || method == CalendarContract.Reminders.METHOD_DEFAULT
                    || other.method == CalendarContract.Reminders.METHOD_DEFAULT);
        }

        @Override
        public int hashCode() {
            // Hashes the minutes alone because equal reminders can have different methods; hashing
            // the method too would split equal reminders into different buckets.
            return minutes;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the minutes and then the method. createFromParcel reads them in that same
            // order, and Java evaluates the constructor arguments left to right, so the minutes go
            // back into the minutes field.
            dest.writeInt(minutes);
            dest.writeInt(method);
        }

        public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
            @Override
            public Reminder createFromParcel(Parcel in) {
                return new Reminder(in.readInt(), in.readInt());
            }

            @Override
            public Reminder[] newArray(int size) {
                return new Reminder[size];
            }
        };

        /** The latest reminder (most minutes before) first; then by method. */
        @Override
        public int compareTo(Reminder other) {
            if (other.minutes != minutes) {
                // More minutes sort first. With this at 30 and other at 10, 10 - 30 = -20, so 30
                // comes before 10.
                return other.minutes - minutes;
            }
            // When the minutes are equal, the lower method value comes first, so METHOD_DEFAULT
            // (0) sorts ahead of the alert and email methods.
            return method - other.method;
        }
    }

    private String uri;
    /**
     * -1 until the event is saved; isExistingEvent treats any other id as a saved event.
     */
    private long id = -1;
    /**
     * -1 means no calendar is chosen, which isValid rejects.
     */
    private long calendarId = -1;
    private String calendarName;
    private int calendarAccessLevel = CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR;
    private String ownerAccount;
    private String syncId;
    private String originalSyncId;
    /**
     * Boxed, so null (its starting value) means no original event, unlike the -1 that the
     * primitive fields use.
     */
    private Long originalId;
    private long originalStart = -1;
    private long originalEnd = -1;
    private boolean firstEventInSeries;

    private String title;
    private String location;
    private String description;
    private String descriptionFooter;
    /**
     * Both times start at -1; isValid skips the end-before-start check only while endMillis is
     * still -1.
     */
    private long startMillis = -1;
    private long endMillis = -1;
    private String timezone;
    private boolean allDay;
    private String rrule;
    private int color;

    private String organizerEmail;
    private String organizerDisplayName;
    /**
     * A new event starts as organized by the user and with attendee data, so canAddAttendees is
     * true until a setter says otherwise.
     */
    private boolean isOrganizer = true;
    private long ownerAttendeeId = -1;
    private int selfAttendeeStatus = CalendarContract.Attendees.ATTENDEE_STATUS_NONE;
    private boolean hasAttendeeData = true;
    /**
     * Keyed by email in insertion order. Adding an email already present replaces that attendee
     * but keeps its place in the order.
     */
    private final LinkedHashMap<String, Attendee> attendees = new LinkedHashMap<String, Attendee>();

    private boolean hasReminders;
    /**
     * Not final: setReminders and normalizeReminders both replace the whole list.
     */
    private ArrayList<Reminder> reminders = new ArrayList<Reminder>();
    /** What the calendar allows (reminder methods, attendee types, availabilities), as its comma-separated columns. */
    private String allowedReminders;
    private String allowedAttendeeTypes;
    private String allowedAvailability;
    /**
     * Five until the calendar's own limit is set.
     */
    private int maxReminders = 5;
    private int availabilityValue = CalendarContract.Events.AVAILABILITY_BUSY;
    private int visibility = CalendarContract.Events.ACCESS_DEFAULT;

    /**
     * -1 means no online meeting is attached; isUnchanged compares this id.
     */
    private long customMeetingId = -1;
    private long customMeetingRowId = -1;
    private String customMeetingLink;
    private String customMeetingInfo;
    private int meetingStatus;
    private String teamsJoinInfo;
    private final ArrayList<String> attachments = new ArrayList<String>();

    public Attendees() {
        // New events start in the device's default time zone.
        timezone = TimeZone.getDefault().getID();
    }

    /**
     * A new event from the intent that asks for it: its begin and end time, title, place, text,
     * all-day flag, availability, visibility and repetition, where given.
     */
    public Attendees(Context context, Intent intent) {
        // Calls this() first so the default time zone is in place before the intent can override
        // it.
        this();
        // A null intent leaves every default as it is.
        if (intent == null) {
            return;
        }
        // A missing begin or end extra leaves -1, the unset marker.
        startMillis = intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1);
        endMillis = intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, -1);
        allDay = intent.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
        title = intent.getStringExtra(CalendarContract.Events.TITLE);
        location = intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION);
        description = intent.getStringExtra(CalendarContract.Events.DESCRIPTION);
        // Without these extras, availability and visibility keep the field defaults (busy, default
        // access).
        availabilityValue = intent.getIntExtra(CalendarContract.Events.AVAILABILITY, availabilityValue);
        visibility = intent.getIntExtra(CalendarContract.Events.ACCESS_LEVEL, visibility);
        rrule = intent.getStringExtra(CalendarContract.Events.RRULE);
        String tz = intent.getStringExtra(CalendarContract.Events.EVENT_TIMEZONE);
        // An empty time-zone extra is ignored, just like a missing one.
        if (!TextUtils.isEmpty(tz)) {
            timezone = tz;
        }
        // All-day events are always kept in UTC. This check runs last, so it overrides both the
        // default zone and any zone extra.
        if (allDay) {
            timezone = "UTC";
        }
    }

    /** A saved event has a uri or an id. */
    public boolean isExistingEvent() {
        return uri != null || id != -1;
    }

    /** An event belongs to a calendar; its end is not before its start. */
    public boolean isValid() {
        // For example, start 1000 and end 500 is invalid, while an end of -1 passes whatever the
        // start is.
        return calendarId != -1 && (endMillis == -1 || endMillis >= startMillis);
    }

    /** Only the organizer invites, and only where the calendar keeps attendees. */
    public boolean canAddAttendees() {
        return hasAttendeeData && isOrganizer;
    }

    public void addAttendee(Attendee attendee) {
        // Uses the email at call time as the key. Attendees without an email all share the single
        // null key, so only the last one added remains.
        attendees.put(attendee.getEmail(), attendee);
    }

    public LinkedHashMap<String, Attendee> getAttendeeMap() {
        // Returns the live map, so a caller's changes change this event.
        return attendees;
    }

    public boolean hasAttendeeData() {
        return hasAttendeeData;
    }

    /** Sorts the reminders (latest first) and drops repeats. */
    public void normalizeReminders() {
        // Sorting first puts reminders with equal minutes next to each other, in method order,
        // before the duplicate pass.
        Collections.sort(reminders);
        ArrayList<Reminder> unique = new ArrayList<Reminder>(reminders.size());
        for (Reminder reminder : reminders) {
            // contains uses Reminder.equals, so the first reminder kept at a given number of
            // minutes absorbs any later one it equals. For example, [10 default, 10 alert, 10
            // email] becomes [10 default], while [10 alert, 10 email] keeps both.
            if (!unique.contains(reminder)) {
                unique.add(reminder);
            }
        }
        reminders = unique;
    }

    /**
     * Whether this draft holds what the other event holds, the uri and the draft-only original
     * fields set aside.
     */
    public boolean isUnchanged(Attendees other) {
        // A null event always counts as changed.
        if (other == null) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal but null and empty text as different.
        // Reminders are compared as ordered lists with Reminder.equals, so a default-method
        // reminder matches any method at the same minutes. Attendees are compared by their email
        // keys only, so a change of response status alone counts as unchanged. Color, organizer
        // details, meeting link and info, and attachments are not compared.
        return id == other.id && calendarId == other.calendarId && allDay == other.allDay
                && startMillis == other.startMillis && endMillis == other.endMillis
                && availabilityValue == other.availabilityValue && visibility == other.visibility
                && hasReminders == other.hasReminders && customMeetingId == other.customMeetingId
                && TextUtils.equals(title, other.title) && TextUtils.equals(location, other.location)
                && TextUtils.equals(description, other.description)
                && TextUtils.equals(timezone, other.timezone) && TextUtils.equals(rrule, other.rrule)
                && reminders.equals(other.reminders)
                && attendees.keySet().equals(other.attendees.keySet());
    }

    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getCalendarId() { return calendarId; }
    public void setCalendarId(long calendarId) { this.calendarId = calendarId; }
    public String getCalendarName() { return calendarName; }
    public void setCalendarName(String calendarName) { this.calendarName = calendarName; }
    /** The calendar's owner, who organizes the event the editor makes: the organizer's email. */
    public void setCalendarEmail(String calendarEmail) { this.organizerEmail = calendarEmail; }
    public void setCalendarAccessLevel(int level) { this.calendarAccessLevel = level; }
    public String getOwnerAccount() { return ownerAccount; }
    public String getSyncId() { return syncId; }
    public void setOriginalSyncId(String originalSyncId) { this.originalSyncId = originalSyncId; }
    public Long getOriginalId() { return originalId; }
    public void setOriginalId(Long originalId) { this.originalId = originalId; }
    public void setOriginalStart(long originalStart) { this.originalStart = originalStart; }
    public void setOriginalEnd(long originalEnd) { this.originalEnd = originalEnd; }
    public boolean isFirstEventInSeries() { return firstEventInSeries; }
    public void setFirstEventInSeries(boolean first) { this.firstEventInSeries = first; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDescriptionFooter() { return descriptionFooter; }
    public long getStartMillis() { return startMillis; }
    public void setStartMillis(long startMillis) { this.startMillis = startMillis; }
    public long getEndMillis() { return endMillis; }
    public void setEndMillis(long endMillis) { this.endMillis = endMillis; }
    public String getTimezone() { return timezone; }
    public void setTimezone(String timezone) { this.timezone = timezone; }
    public boolean isAllDay() { return allDay; }
    public void setAllDay(boolean allDay) { this.allDay = allDay; }
    public String getRrule() { return rrule; }
    public void setRrule(String rrule) { this.rrule = rrule; }
    public void setOwnerAccount(String ownerAccount) { this.ownerAccount = ownerAccount; }
    public void setSyncId(String syncId) { this.syncId = syncId; }
    public String getOriginalSyncId() { return originalSyncId; }
    public long getOriginalStart() { return originalStart; }
    public int getCalendarAccessLevel() { return calendarAccessLevel; }
    public boolean isOrganizer() { return isOrganizer; }
    public long getOwnerAttendeeId() { return ownerAttendeeId; }
    public int getSelfAttendeeStatus() { return selfAttendeeStatus; }
    public void setHasAttendeeData(boolean hasAttendeeData) { this.hasAttendeeData = hasAttendeeData; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    public String getOrganizerEmail() { return organizerEmail; }
    public void setOrganizerEmail(String organizerEmail) { this.organizerEmail = organizerEmail; }
    public String getOrganizerDisplayName() { return organizerDisplayName; }
    public void setOrganizerDisplayName(String name) { this.organizerDisplayName = name; }
    public void setIsOrganizer(boolean isOrganizer) { this.isOrganizer = isOrganizer; }
    public void setOwnerAttendeeId(long ownerAttendeeId) { this.ownerAttendeeId = ownerAttendeeId; }
    public void setSelfAttendeeStatus(int status) { this.selfAttendeeStatus = status; }

    public boolean hasReminders() { return hasReminders; }
    public void setHasReminders(boolean hasReminders) { this.hasReminders = hasReminders; }
    /**
     * Returns the live list, so edits go straight into this event.
     */
    public ArrayList<Reminder> getReminders() { return reminders; }
    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setReminders(ArrayList<Reminder> reminders) { this.reminders = reminders; }
    public String getAllowedReminders() { return allowedReminders; }
    public void setAllowedReminders(String allowed) { this.allowedReminders = allowed; }
    public void setAllowedAttendeeTypes(String allowed) { this.allowedAttendeeTypes = allowed; }
    public String getAllowedAvailability() { return allowedAvailability; }
    public void setAllowedAvailability(String allowed) { this.allowedAvailability = allowed; }
    public int getMaxReminders() { return maxReminders; }
    public void setMaxReminders(int maxReminders) { this.maxReminders = maxReminders; }
    public int getAvailabilityValue() { return availabilityValue; }
    public void setAvailability(int availabilityValue) { this.availabilityValue = availabilityValue; }
    public int getVisibility() { return visibility; }
    public void setVisibility(int visibility) { this.visibility = visibility; }

    public long getCustomMeetingId() { return customMeetingId; }
    public void setCustomMeetingId(long customMeetingId) { this.customMeetingId = customMeetingId; }
    public void setCustomMeetingRowId(long rowId) { this.customMeetingRowId = rowId; }
    public void setCustomMeetingLink(String link) { this.customMeetingLink = link; }
    public String getCustomMeetingInfo() { return customMeetingInfo; }
    public void setCustomMeetingInfo(String info) { this.customMeetingInfo = info; }
    public int getMeetingStatus() { return meetingStatus; }
    public void setMeetingStatus(int meetingStatus) { this.meetingStatus = meetingStatus; }
    public void setTeamsJoinInfo(String teamsJoinInfo) { this.teamsJoinInfo = teamsJoinInfo; }
    /**
     * The returned list is final and live; adding to it is the only way to change this event's
     * attachments.
     */
    public ArrayList<String> getAttachments() { return attachments; }
    public boolean hasAttachments() { return !attachments.isEmpty(); }
}
