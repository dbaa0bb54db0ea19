/*
 * Converts one relationship row, which links an account to a target email address with an integer
 * type, between a provider cursor and ContentValues. restore reads columns by position, so the
 * cursor must be queried with PROJECTION; toContentValues leaves out _id.
 */
package com.pelvaro.emailcommon.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Contact Relationship Class
 */
public class Relationship extends EmailContent {
    public static final Uri RELATIONSHIP_CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/relationship");

    public static final String[] PROJECTION = new String[] {
        "_id",
        "accountKey",
        "targetEmailAddress",
        "relationshipType"
    };

    public long accountKey;
    public String targetEmailAddress;
    public int relationshipType;

    @Override
    public ContentValues toContentValues() {
       final ContentValues values = new ContentValues();
       values.put("accountKey", accountKey);
       values.put("targetEmailAddress", targetEmailAddress);
       values.put("relationshipType", relationshipType);
       return values;
    }

    @Override
    public void restore(final Cursor cursor) {
        // Resets the base URI so an object filled from a cursor saves back to the relationship
        // table; indices 0 to 3 follow PROJECTION's order.
        mBaseUri = RELATIONSHIP_CONTENT_URI;
        mId = cursor.getLong(0);
        accountKey = cursor.getLong(1);
        targetEmailAddress = cursor.getString(2);
        relationshipType = cursor.getInt(3);
    }

}
