/*
 * Holds one custom meeting's name and description. Gson serializes them under the names shown, and
 * loadFromCursor fills them from a calendar provider row.
 */
package com.pelvaro.email.preference;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class CustomMeeting {
    @SerializedName("meeting_name")
    private String meetingName;

    @SerializedName("meeting_description")
    private String meetingDescription;

    public String getMeetingName() {
        return meetingName;
    }

    public String getMeetingDescription() {
        return meetingDescription;
    }

    /**
     * Columns are looked up by name, matching the projection in
     * CalendarPreferences.loadCustomMeetings.
     */
    public void loadFromCursor(Cursor cursor) {
        meetingName = cursor.getString(cursor.getColumnIndex("meetingName"));
        meetingDescription = cursor.getString(cursor.getColumnIndex("meetingDescription"));
    }

}
