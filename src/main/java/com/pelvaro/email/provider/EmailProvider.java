/*
 * Maps each content uri to a table in one of two SQLite databases and runs queries, inserts,
 * updates and deletes on that table. The uri's path picks an index that is the same in PATHS and
 * TABLES, and a trailing number sets ID_FLAG so that the row's _id is added to the selection.
 * Bodies and task bodies live in the body database; everything else lives in the main one. Updates
 * and deletes through the "message" path first copy the affected rows, inside the same
 * transaction. Inserts, and any update or delete that touches rows, notify the uri's observers.
 */
package com.pelvaro.email.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvaro.emailcommon.provider.EmailContent;

/**
 * The provider behind EmailContent's uris (content://com.pelvaro.email.provider/...): accounts,
 * host auths, mailboxes, messages, attachments, bodies and the tables beside them, in the two
 * databases that EmailProviderSchema creates (EmailProvider.db, and EmailProviderBody.db for
 * bodies).
 *
 * Messages have three uris: "message" is the user's view; a change or delete made there to a
 * message the server knows (one with a syncServerId) first keeps the server's copy of the row in
 * Message_Updates or Message_Deletes, so that sync can tell the server. "syncedMessage" is the sync
 * adapter's view and keeps no copies; "updatedMessage" and "deletedMessage" are those copies.
 */
public class EmailProvider extends ContentProvider {
    public static final String DATABASE_NAME = "EmailProvider.db";
    public static final String BODY_DATABASE_NAME = "EmailProviderBody.db";

    /**
     * TABLES and PATHS are parallel: path i keeps its rows in table i, so both arrays must keep
     * the same order and length. "message" and "syncedMessage" both point at the Message table.
     */
    private static final String[] TABLES = {
        "Account", "HostAuth", "Mailbox", "Message", "Message", "Message_Updates", "Message_Deletes", "Attachment",
        "Body", "Policy", "QuickResponse", "MessageCategories", "RightsManagementLicense", "STATicket",
        "MessageCertificate", "Relationship", "SlackUserCache", "Feature", "SmimeCredentials", "IntegrationAuth",
        "Tasks", "Tasks_Updated", "Tasks_Deleted", "TaskBody", "TaskCategories"
    };
    private static final String[] PATHS = {
        "account", "hostauth", "mailbox", "message", "syncedMessage", "updatedMessage", "deletedMessage", "attachment",
        "body", "policy", "quickresponse", "messageCategories", "rightsmanagementlicense", "staticket",
        "messageCertificate", "relationship", "slackUser", "feature", "smimeCredential", "integrationAuth",
        "Tasks", "Tasks_Updated", "Tasks_Deleted", "TaskBody", "TaskCategories"
    };
    private static final int MESSAGE = 3;
    private static final int BODY = 8;
    private static final int TASK_BODY = 23;
    /**
     * This flag sits above every table index, since there are fewer than 256 paths. For example,
     * "message/42" matches 3 | 0x100 = 0x103, and masking with ~ID_FLAG gives 3 back.
     */
    private static final int ID_FLAG = 0x100;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        for (int i = 0; i < PATHS.length; i++) {
            MATCHER.addURI(EmailContent.AUTHORITY, PATHS[i], i);
            // "#" matches only a numeric segment, so "account/7" matches with the flag set and
            // "account/abc" matches nothing.
            MATCHER.addURI(EmailContent.AUTHORITY, PATHS[i] + "/#", i | ID_FLAG);
        }
    }

    private EmailProviderSchema.EmailDatabaseHelper helper;
    private EmailProviderSchema.BodyDatabaseHelper bodyHelper;

    @Override
    public boolean onCreate() {
        helper = new EmailProviderSchema.EmailDatabaseHelper(getContext(), DATABASE_NAME);
        bodyHelper = new EmailProviderSchema.BodyDatabaseHelper(getContext(), BODY_DATABASE_NAME);
        return true;
    }

    private int match(Uri uri) {
        int match = MATCHER.match(uri);
        // NO_MATCH is -1, which would not index TABLES, so an unknown uri is refused here instead.
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match;
    }

    private SQLiteDatabase db(int match) {
        int table = match & ~ID_FLAG;
        return table == BODY || table == TASK_BODY ? bodyHelper.getWritableDatabase() : helper.getWritableDatabase();
    }

    private static String whereWithId(Uri uri, int match, String selection) {
        if ((match & ID_FLAG) == 0) {
            return selection;
        }
        // The id is taken from the last path segment and ANDed with the caller's selection. For
        // example, ".../mailbox/5" with "type=0" becomes "_id=5 AND (type=0)".
        String byId = "_id=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        // The optional limit parameter is passed straight to SQL LIMIT; when it is absent it is
        // null, and every matching row comes back.
        String limit = uri.getQueryParameter(EmailContent.PARAMETER_LIMIT);
        Cursor c = db(match).query(TABLES[match & ~ID_FLAG], projection, whereWithId(uri, match, selection),
                selectionArgs, null, null, sortOrder, limit);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        int match = match(uri);
        // For example, "hostauth/3" gives "vnd.android.cursor.item/" followed by the authority and
        // ".hostauth".
        String kind = "vnd.android.cursor." + ((match & ID_FLAG) != 0 ? "item" : "dir");
        return kind + "/" + EmailContent.AUTHORITY + "." + PATHS[match & ~ID_FLAG];
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        // An insert into an item uri is refused, because the new row's id comes from the database.
        // After this check the match carries no flag, so it indexes TABLES directly.
        if ((match & ID_FLAG) != 0) {
            throw new IllegalArgumentException("Insert into an item " + uri);
        }
        long id = db(match).insertOrThrow(TABLES[match], null, values);
        // The returned uri is built from EmailContent.CONTENT_URI and the path rather than from
        // the caller's uri, with the new row id appended.
        Uri result = ContentUris.withAppendedId(Uri.parse(EmailContent.CONTENT_URI + "/" + PATHS[match]), id);
        notifyChange(uri);
        return result;
    }

    /** Keeps the server's copy of the user's messages that the change touches, once per message. */
    private void keepServerCopies(SQLiteDatabase db, String copyTable, String where, String[] args) {
        // Only Message rows with a syncServerId are copied, and only those the caller's selection
        // picks. SELECT * needs the copy table to have Message's columns in the same order. OR
        // IGNORE skips a row that conflicts with one already in the copy table instead of failing
        // the change.
        String inner = TextUtils.isEmpty(where) ? "" : " AND (" + where + ")";
        db.execSQL("INSERT OR IGNORE INTO " + copyTable + " SELECT * FROM Message WHERE syncServerId IS NOT NULL"
                + inner, args == null ? new Object[0] : args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        SQLiteDatabase db = db(match);
        String where = whereWithId(uri, match, selection);
        int count;
        // The copy and the change share one transaction, so an exception in either one leaves both
        // tables as they were.
        db.beginTransaction();
        try {
            // "syncedMessage" uses the Message table under a different index, so writes through it
            // skip this copy.
            if ((match & ~ID_FLAG) == MESSAGE) {
                keepServerCopies(db, "Message_Updates", where, selectionArgs);
            }
            count = db.update(TABLES[match & ~ID_FLAG], values, where, selectionArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Observers hear only when rows changed; an update that matches nothing sends no
        // notification.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        SQLiteDatabase db = db(match);
        String where = whereWithId(uri, match, selection);
        int count;
        db.beginTransaction();
        try {
            if ((match & ~ID_FLAG) == MESSAGE) {
                keepServerCopies(db, "Message_Deletes", where, selectionArgs);
            }
            count = db.delete(TABLES[match & ~ID_FLAG], where, selectionArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        // A null observer excludes no one, so the observer that made the change is notified too.
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
