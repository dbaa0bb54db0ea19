/*
 * Holds an immutable request that names recipients and either a free/busy window (start, end, time
 * zone) or a certificate request (its kind and a maximum count). The constructor used decides the
 * kind, and the has- methods read it back from which field is non-null. Passing null for timeZone
 * or certRequest therefore makes the matching check false.
 */
package com.pelvaro.emailcommon.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Asks the server for the free/busy time of recipients between two times, in a time zone, or for their
 * certificates (the kind asked for, up to a number of them).
 */
public class RecipientsAvailabilityRequest implements Parcelable {
    private final ArrayList<String> recipients;
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final String timeZone;
    private final String certRequest;
    private final int maxCerts;

    /**
     * Availability form. certRequest stays null and maxCerts stays 0, so hasCertRequest is false.
     */
    public RecipientsAvailabilityRequest(ArrayList<String> recipients, long startTimeMillis, long endTimeMillis,
            String timeZone) {
        this.recipients = recipients;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.timeZone = timeZone;
        this.certRequest = null;
        this.maxCerts = 0;
    }

    /**
     * Certificate form. The times are 0 and the time zone is null, so hasAvailabilityRequest is
     * false.
     */
    public RecipientsAvailabilityRequest(ArrayList<String> recipients, String certRequest, int maxCerts) {
        this.recipients = recipients;
        this.startTimeMillis = 0;
        this.endTimeMillis = 0;
        this.timeZone = null;
        this.certRequest = certRequest;
        this.maxCerts = maxCerts;
    }

    public boolean hasAvailabilityRequest() {
        return timeZone != null;
    }

    public boolean hasCertRequest() {
        return certRequest != null;
    }

    public String getCertRequest() {
        return certRequest;
    }

    public int getMaxCerts() {
        return maxCerts;
    }

    /**
     * Returns the list itself. The field is final but the list is not, so callers can change its
     * contents.
     */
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
        // A null list is written as -1, and createStringArrayList reads that back as null.
        dest.writeStringList(recipients);
        dest.writeLong(startTimeMillis);
        dest.writeLong(endTimeMillis);
        dest.writeString(timeZone);
        dest.writeString(certRequest);
        dest.writeInt(maxCerts);
    }

    /**
     * Reads in writeToParcel's order: the list, two longs, two strings, then an int.
     */
    RecipientsAvailabilityRequest(Parcel in) {
        recipients = in.createStringArrayList();
        startTimeMillis = in.readLong();
        endTimeMillis = in.readLong();
        timeZone = in.readString();
        certRequest = in.readString();
        maxCerts = in.readInt();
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
