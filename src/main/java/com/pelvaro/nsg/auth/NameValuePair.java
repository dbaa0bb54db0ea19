/*
 * Holds a string name and value that can be set only through the constructors. The pair can be
 * written to an Android Parcel and rebuilt from one through CREATOR.
 */
package com.pelvaro.nsg.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable name/value pair
 *
 */
public class NameValuePair implements Parcelable
{
        private String name;

        private String value;

        public NameValuePair()
        {
        }

        public NameValuePair(String name, String value)
        {
                this.name = name;
                this.value = value;
        }

        /**
         * Reads name and then value, the same order in which writeToParcel writes them; changing
         * one order without the other swaps the two fields.
         */
        public NameValuePair(Parcel in)
        {
                this.name = in.readString();
                this.value = in.readString();
        }

        public String getName()
        {
                return name;
        }

        public String getValue()
        {
                return value;
        }

        public String toString()
        {
                return name + "=" + value;
        }

        @Override
        public int describeContents()
        {
                // No file descriptors are written, so no content flags are reported.
                return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
                dest.writeString(name);
                dest.writeString(value);
        }

        public static final Parcelable.Creator<NameValuePair> CREATOR = new NameValuePairCreator();

}
