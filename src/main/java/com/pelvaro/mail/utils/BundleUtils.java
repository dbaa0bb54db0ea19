package com.pelvaro.mail.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

/**
 * The "createBundle" value that callers of the notes and tasks providers pass: a Bundle written to
 * a Parcel and Base64-encoded, so each field keeps its type (long ids, int body types, string lists).
 */
public final class BundleUtils {
    private BundleUtils() {
    }

    /** The Bundle encoded in value; an empty Bundle when value is empty. */
    public static Bundle parseBundle(String value) {
        if (TextUtils.isEmpty(value)) {
            return new Bundle();
        }
        byte[] bytes = Base64.decode(value, Base64.DEFAULT);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Bundle bundle = parcel.readBundle(BundleUtils.class.getClassLoader());
            return bundle != null ? bundle : new Bundle();
        } finally {
            parcel.recycle();
        }
    }
}
