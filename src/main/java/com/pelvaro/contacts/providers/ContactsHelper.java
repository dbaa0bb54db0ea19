/*
 * Keeps one process-wide lookup that resolves a data mime type to its mimetype_id by reading one
 * matching row of the app's contacts data table. Ids that are found are cached in a map guarded by
 * the instance lock. A mime type with no rows yields -1.
 */
package com.pelvaro.contacts.providers;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

/**
 * Looks up the contacts provider's numeric id of a data mime type (the mimetype_id that data rows
 * carry), caching each answer. An unknown mime type gives -1.
 */
public final class ContactsHelper {
    private static ContactsHelper instance;

    private final Context context;
    private final HashMap<String, Long> mimeTypeIds = new HashMap<>();

    private ContactsHelper(Context context) {
        this.context = context;
    }

    public static synchronized ContactsHelper getInstance(Context context) {
        if (instance == null) {
            // If getApplicationContext returns null, the context passed in is kept instead.
            instance = new ContactsHelper(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public synchronized long getMimeTypeId(String mimeType) {
        Long cached = mimeTypeIds.get(mimeType);
        if (cached != null) {
            return cached;
        }
        long id = -1L;
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{"mimetype_id"}, "mimetype=?", new String[]{mimeType}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        // The -1 result is not cached, so a mime type with no rows yet is queried again on a later
        // call.
        if (id != -1L) {
            mimeTypeIds.put(mimeType, id);
        }
        return id;
    }
}
