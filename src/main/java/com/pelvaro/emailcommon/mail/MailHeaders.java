package com.pelvaro.emailcommon.mail;

/**
 * The fields of a message's meeting info (see {@link KeyValueString}), read once under the keys that
 * the sync parser and the compose screen write: DTSTART, DTEND, DTSTAMP, ALLDAY, RRULE, LOC, TITLE,
 * ORGMAIL, UID, TIMEZONE, RESPONSE. Fields with several names hold the same value.
 */
public class MailHeaders {

    public final String dtStart;
    public final String startTime;
    public final String dtEnd;
    public final String endTime;
    public final String dtStamp;
    public final String allDay;
    public final String allDayEvent;
    public final String rrule;
    public final String recurrenceRule;
    public final String location;
    public final String title;
    public final String organizer;
    public final String uid;
    public final String timeZone;
    public final String responseRequested;
    /** Set on a message saved from another item ("1"), with that item's id and instance. */
    public final String sourceFlag;
    public final String sourceItemId;
    public final String sourceInstanceId;

    public MailHeaders(String meetingInfo) {
        KeyValueString info = new KeyValueString(meetingInfo);
        dtStart = info.get("DTSTART");
        startTime = dtStart;
        dtEnd = info.get("DTEND");
        endTime = dtEnd;
        dtStamp = info.get("DTSTAMP");
        allDay = info.get("ALLDAY");
        allDayEvent = allDay;
        rrule = info.get("RRULE");
        recurrenceRule = rrule;
        location = info.get("LOC");
        title = info.get("TITLE");
        organizer = info.get("ORGMAIL");
        uid = info.get("UID");
        timeZone = info.get("TIMEZONE");
        responseRequested = info.get("RESPONSE");
        sourceFlag = info.get("SOURCE");
        sourceItemId = info.get("SOURCE_ITEM_ID");
        sourceInstanceId = info.get("SOURCE_INSTANCE_ID");
    }
}
