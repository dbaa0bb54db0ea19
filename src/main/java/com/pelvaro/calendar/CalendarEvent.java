package com.pelvaro.calendar;

import android.content.Context;

import com.pelvaro.emailcommon.mail.MailHeaders;
import com.pelvaro.emailcommon.utility.CommonUtils;

/**
 * One event of a day as the day screens lay it out: an occurrence from the calendar provider, or
 * the placeholder of a meeting read from a message's meeting info (id -1 until it stands for an
 * event of the calendar).
 */
public class CalendarEvent {
    private long id = -1L;
    public String title;
    public String location;
    public long startMillis;
    public long endMillis;
    public boolean allDay;
    /** The meeting's iCalendar UID, shared by the invitation and the event it made. */
    public String uid;
    public String accountName;

    public static CalendarEvent newInstance() {
        return new CalendarEvent();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Takes the title, place, times and UID of the meeting info (times as ActiveSync writes them). */
    public void loadMeetingInfo(Context context, String meetingInfo) {
        MailHeaders info = new MailHeaders(meetingInfo);
        title = info.title;
        location = info.location;
        uid = info.uid;
        allDay = "1".equals(info.allDay);
        startMillis = CommonUtils.parseIsoDateMillis(info.dtStart);
        endMillis = CommonUtils.parseIsoDateMillis(info.dtEnd);
    }
}
