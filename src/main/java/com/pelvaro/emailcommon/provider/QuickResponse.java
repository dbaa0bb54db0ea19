/*
 * Maps one canned reply text of an account to and from a row of the QuickResponse table, with a
 * query that loads all of one account's replies ordered by _id.
 */
package com.pelvaro.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * A canned reply text of an account (table QuickResponse).
 */
public class QuickResponse extends EmailContent {
    public static final String TABLE_NAME = "QuickResponse";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/quickresponse");
    public static final String[] CONTENT_PROJECTION = new String[] { "_id", "quickResponse", "accountKey" };

    private String mText;
    private long mAccountKey;

    public QuickResponse() {
        mBaseUri = CONTENT_URI;
    }

    public static QuickResponse[] restoreQuickResponsesWithAccountId(Context context, long accountId) {
        // Selects the account's rows in _id order and copies them into an array.
        ArrayList<QuickResponse> list = restoreAll(context, QuickResponse.class, CONTENT_URI, CONTENT_PROJECTION,
                "accountKey=?", new String[] { Long.toString(accountId) }, "_id");
        return list.toArray(new QuickResponse[0]);
    }

    @Override
    public String toString() {
        // Returns the reply text itself, which is null when none has been set or restored.
        return mText;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("quickResponse", mText);
        values.put("accountKey", mAccountKey);
        return values;
    }

    @Override
    public void restore(Cursor c) {
        mBaseUri = CONTENT_URI;
        // _id is read by position, so it must stay first in CONTENT_PROJECTION.
        mId = c.getLong(0);
        mText = string(c, "quickResponse");
        mAccountKey = longValue(c, "accountKey");
    }
}
