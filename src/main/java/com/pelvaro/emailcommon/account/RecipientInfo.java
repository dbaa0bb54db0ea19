/*
 * Holds one recipient's address, display name, free/busy text and certificate, and parcels them as
 * one record. The certificate is written inline through its own writeToParcel rather than as a
 * nested Parcelable, so the reader must take it from the same position.
 */
package com.pelvaro.emailcommon.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the server or directory knows of one recipient: address, name, free/busy slots, certificate.
 */
public class RecipientInfo implements Parcelable {
    private String emailAddress;
    private String displayName;
    private String availabilitySlots;
    /**
     * Starts as an empty certificate and is replaced only by the parcel constructor with a new
     * object, so getRecipientCertificate never returns null.
     */
    private RecipientCertificate recipientCertificate = new RecipientCertificate();

    public RecipientInfo() {
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvailabilitySlots() {
        return availabilitySlots;
    }

    public void setAvailabilitySlots(String slots) {
        availabilitySlots = slots;
    }

    public RecipientCertificate getRecipientCertificate() {
        return recipientCertificate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailAddress);
        dest.writeString(displayName);
        dest.writeString(availabilitySlots);
        // The certificate's fields follow the three strings directly, with no null marker.
        recipientCertificate.writeToParcel(dest, flags);
    }

    RecipientInfo(Parcel in) {
        emailAddress = in.readString();
        displayName = in.readString();
        availabilitySlots = in.readString();
        // Reads the certificate's two ints and byte array that writeToParcel put after the
        // strings.
        recipientCertificate = RecipientCertificate.CREATOR.createFromParcel(in);
    }

    public static final Creator<RecipientInfo> CREATOR = new Creator<RecipientInfo>() {
        @Override
        public RecipientInfo createFromParcel(Parcel in) {
            return new RecipientInfo(in);
        }

        @Override
        public RecipientInfo[] newArray(int size) {
            return new RecipientInfo[size];
        }
    };
}
