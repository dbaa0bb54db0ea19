package com.pelvaro.calendar.virtualconference.gtm.json;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one meeting in a GoToMeeting meetings reply. Every value is kept as the string
 * the server sent; GtmMeeting.fromJson parses the times.
 */
public class GTMMeetingJsonResponse extends GTMJsonResponse {
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("status")
    private String status;
    @SerializedName("subject")
    private String subject;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("conferenceCallInfo")
    private String conferenceCallInfo;
    @SerializedName("passwordRequired")
    private String passwordRequired;
    @SerializedName("meetingType")
    private String meetingType;
    @SerializedName("maxParticipants")
    private String maxParticipants;
    @SerializedName("uniqueMeetingId")
    private String uniqueMeetingId;
    @SerializedName("meetingId")
    private String meetingId;

    /** A meeting entry is usable when it names its meeting and carries no error. */
    @Override
    public boolean isValid() {
        return super.isValid() && meetingId != null;
    }

    public String getCreateTime() { return createTime; }
    public String getStatus() { return status; }
    public String getSubject() { return subject; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public String getConferenceCallInfo() { return conferenceCallInfo; }
    public String getPasswordRequired() { return passwordRequired; }
    public String getMeetingType() { return meetingType; }
    public String getMaxParticipants() { return maxParticipants; }
    public String getUniqueMeetingId() { return uniqueMeetingId; }
    public String getMeetingId() { return meetingId; }
}
