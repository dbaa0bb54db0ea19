package com.pelvaro.calendar.providers;

import android.content.ContentValues;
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
}
