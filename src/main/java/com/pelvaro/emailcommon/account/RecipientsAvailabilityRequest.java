package com.pelvaro.emailcommon.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Asks the server for the free/busy time of recipients between two times, in a time zone.
 */
public class RecipientsAvailabilityRequest implements Parcelable {
    private final ArrayList<String> recipients;
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final String timeZone;

    public RecipientsAvailabilityRequest(ArrayList<String> recipients, long startTimeMillis, long endTimeMillis,
            String timeZone) {
        this.recipients = recipients;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.timeZone = timeZone;
    }

    public ArrayList<String> getRecipients() {
        return recipients;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(recipients);
        dest.writeLong(startTimeMillis);
        dest.writeLong(endTimeMillis);
        dest.writeString(timeZone);
    }

    RecipientsAvailabilityRequest(Parcel in) {
        recipients = in.createStringArrayList();
        startTimeMillis = in.readLong();
        endTimeMillis = in.readLong();
        timeZone = in.readString();
    }

    public static final Creator<RecipientsAvailabilityRequest> CREATOR = new Creator<RecipientsAvailabilityRequest>() {
        @Override
        public RecipientsAvailabilityRequest createFromParcel(Parcel in) {
            return new RecipientsAvailabilityRequest(in);
        }

        @Override
        public RecipientsAvailabilityRequest[] newArray(int size) {
            return new RecipientsAvailabilityRequest[size];
        }
    };
}
