/*
 * Rebuilds NameValuePair objects from a Parcel through the Parcel constructor and allocates typed
 * arrays, as Android requires for the CREATOR field.
 */
package com.pelvaro.nsg.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for NameValuePair parcels
 */
final class NameValuePairCreator implements Parcelable.Creator<NameValuePair>
{
        public NameValuePair createFromParcel(Parcel in)
        {
                return new NameValuePair(in);
        }

        public NameValuePair[] newArray(int size)
        {
                return new NameValuePair[size];
        }
}
