package com.pelvaro.calendar.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** A row of one of the app's own providers: its table's uri, its id once saved, and its values. */
public abstract class ProviderRecord {
    public static final long NOT_SAVED = -1;

    protected Uri mBaseUri;
    public long mId = NOT_SAVED;

    public boolean isSaved() {
        return mId != NOT_SAVED;
    }

    public abstract ContentValues toContentValues();

    public abstract void restoreFromCursor(Cursor c);

    /**
     * Writes the record: an insert into its table while unsaved (taking the new row's id), an
     * update of its row afterwards. Returns the row's uri, or null when the insert failed.
     */
    public Uri save(Context context) {
        if (!isSaved()) {
            Uri uri = citrix.android.content.ContentResolver.insert(
                    citrix.android.content.Context.getContentResolver(context), mBaseUri, toContentValues());
            if (uri != null) {
                mId = ContentUris.parseId(uri);
            }
            return uri;
        }
        Uri uri = ContentUris.withAppendedId(mBaseUri, mId);
        citrix.android.content.ContentResolver.update(
                citrix.android.content.Context.getContentResolver(context), uri, toContentValues(), null, null);
        return uri;
    }

    /** Deletes the record's row (an unsaved record has none); returns the number of rows deleted. */
    public int delete(Context context) {
        if (!isSaved()) {
            return 0;
        }
        return citrix.android.content.ContentResolver.delete(
                citrix.android.content.Context.getContentResolver(context), ContentUris.withAppendedId(mBaseUri, mId), null, null);
    }
}
