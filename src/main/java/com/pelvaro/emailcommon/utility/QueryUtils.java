package com.pelvaro.emailcommon.utility;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Reads the columns of one provider row as strings. */
public class QueryUtils {

    /** The projection's columns of the first row that the selection matches, or null when none does. */
    public static String[] getRowColumns(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs) {
        Cursor c = citrix.android.content.ContentResolver.query(
                citrix.android.content.Context.getContentResolver(context), uri, projection, selection, selectionArgs,
                null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            String[] values = new String[projection.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = c.getString(i);
            }
            return values;
        } finally {
            c.close();
        }
    }

    /** The given columns of the row with this id under uri, or null when there is no such row. */
    public static String[] getRowColumnsForId(Context context, Uri uri, long id, String... columns) {
        return getRowColumns(context, ContentUris.withAppendedId(uri, id), columns, null, null);
    }

    /**
     * Whether the message may not be sent yet: its body row, which the composer writes after the
     * message row, is not there yet.
     */
    public static boolean isMessageLocked(Context context, long messageId) {
        return getRowColumns(context, Uri.parse("content://com.pelvaro.email.provider/body"), // EmailContent.MessageBody.CONTENT_URI
                new String[] { "_id" }, "messageKey=?", new String[] { String.valueOf(messageId) }) == null;
    }
}
