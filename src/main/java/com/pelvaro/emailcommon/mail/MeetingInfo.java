package com.pelvaro.emailcommon.mail;

/**
 * A message's meeting info as the availability screen reads it: the STATUS value that it stores
 * there (the attendee's answer to the invitation).
 */
public class MeetingInfo {

    public final String status;

    public MeetingInfo(String meetingInfo) {
        status = new KeyValueString(meetingInfo).get("STATUS");
    }
}
