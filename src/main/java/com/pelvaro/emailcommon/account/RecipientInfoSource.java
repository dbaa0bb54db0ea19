/*
 * Collects the recipient records one lookup returned and parcels them as a typed list.
 * getRecipientInfo finds a record by address.
 */
package com.pelvaro.emailcommon.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipients' information one lookup returned.
 */
public class RecipientInfoSource implements Parcelable {
    /**
     * Final and created here so the parcel constructor can fill it in place with readTypedList.
     */
    private final ArrayList<RecipientInfo> recipients = new ArrayList<RecipientInfo>();

    public RecipientInfoSource() {
    }

    public void addRecipientInfo(RecipientInfo info) {
        recipients.add(info);
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this source.
     */
    public List<RecipientInfo> getRecipientsInfo() {
        return recipients;
    }

    /** The information on address (letter case aside), or null. */
    public RecipientInfo getRecipientInfo(String address) {
        // A linear scan that returns the first match, so with duplicate addresses the record added
        // first wins. Records with a null address are skipped, and a null argument matches nothing
        // because equalsIgnoreCase(null) is false.
        for (RecipientInfo info : recipients) {
            if (info.getEmailAddress() != null && info.getEmailAddress().equalsIgnoreCase(address)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the count, then each record through its writeToParcel.
        dest.writeTypedList(recipients);
    }

    RecipientInfoSource(Parcel in) {
        in.readTypedList(recipients, RecipientInfo.CREATOR);
    }

    public static final Creator<RecipientInfoSource> CREATOR = new Creator<RecipientInfoSource>() {
        @Override
        public RecipientInfoSource createFromParcel(Parcel in) {
            return new RecipientInfoSource(in);
        }

        @Override
        public RecipientInfoSource[] newArray(int size) {
            return new RecipientInfoSource[size];
        }
    };
}
