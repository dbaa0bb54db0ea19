/*
 * Lets the app's provider entries resolve to a class that starts and answers every call as empty:
 * null for queries, types and inserts, and zero rows for deletes and updates.
 */
package com.pelvaro.mdx.dex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/** Stands in for each of the app's providers while the app's files are migrated: holds no data. */
public class StubProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Returning true reports a successful load, so the platform keeps the provider.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Callers receive a null cursor, not an empty one, and must handle the null.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
