package com.pelvaro.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import com.pelvaro.contacts.providers.ContactsContract;

/**
 * Reads contact photos from the app's own contacts store: a photo is the blob column (data15) of
 * the data row its photo id names.
 */
public class ContactPhotoProvider {
    private static final String[] PHOTO_PROJECTION = {"data15"};
    private static ContactPhotoProvider instance;

    private ContactPhotoProvider() {
    }

    public static synchronized ContactPhotoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ContactPhotoProvider();
        }
        return instance;
    }

    /** The photo bytes of the data row photoId, or null when there is none. */
    public byte[] loadPhoto(ContentResolver resolver, long photoId) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId),
                PHOTO_PROJECTION, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }
}
