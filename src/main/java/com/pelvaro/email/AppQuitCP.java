/*
 * Content provider that serves no data: every operation returns an empty result, so queries, type
 * lookups and inserts give null and deletes and updates report zero rows. Creation still runs the
 * base class setup before returning false.
 */
package com.pelvaro.email;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pelvaro.common.BaseContentProvider;

public class AppQuitCP extends BaseContentProvider {
    @Override
    public boolean ctx_onCreate() {
        super.ctx_onCreate();
        return false;
    }

    @Override
    public Cursor queryMAM(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insertMAM(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int deleteMAM(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int updateMAM(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
