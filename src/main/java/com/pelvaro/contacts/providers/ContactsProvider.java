/*
 * Serves the contacts database through a UriMatcher whose code is the index into PATHS, TABLES and
 * SOURCES, plus ID_FLAG for a trailing row id. Queries read SOURCES, which are views that hide
 * soft-deleted raw contacts, while writes go to TABLES. Inserts into contacts or any id form, and
 * updates and deletes of contacts, are rejected. Writes not flagged by the sync adapter mark the
 * owning raw contact dirty, and every write that changes rows notifies the authority URI.
 */
package com.pelvaro.contacts.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import citrix.android.content.ContentProvider;

import com.pelvaro.common.BaseContentProvider;

/**
 * The app's own contacts store behind ContactsContract (authority com.pelvaro.contacts), kept
 * apart from the device's: raw contacts (one per account entry), their data rows in the platform's
 * layout (mimetype, data1..data15) and groups. Each raw contact is one contact, named by its
 * structured name, else its organization, email or phone. A raw contact written by the app (not
 * the sync adapter) is marked dirty and as needing the copy to the device's contacts
 * (local_contacts_sync_required, read and cleared by LocalContactSyncAdapter), and one it deletes
 * stays as a deleted row for sync to send. raw_contact_entities is the platform's
 * RawContactsEntity shape: each raw contact with its data rows, one row per data row.
 */
public class ContactsProvider extends BaseContentProvider {
    private static final String DATABASE_NAME = "contacts.db";

    /**
     * Match codes are indexes into PATHS, TABLES and SOURCES, so these constants must keep the
     * order of those arrays.
     */
    private static final int CONTACTS = 0;
    private static final int RAW_CONTACTS = 1;
    private static final int DATA = 2;
    private static final int GROUPS = 3;
    /**
     * Added to a match code for the '/#' form of a path: raw_contacts/7 matches 1 | 0x100 = 257,
     * and match & ~ID_FLAG gives back 1; it lies above every index, so the two never mix.
     */
    private static final int ID_FLAG = 0x100;
    /** The paths served; contacts_table and groups_table are the tables with their dirty flag, as the sync adapters read them. */
    private static final String[] PATHS = { "contacts", "raw_contacts", "data", "groups", "raw_contact_entities",
            "contacts_table", "groups_table" };
    /**
     * Write targets, index for index with PATHS; contacts_table and groups_table write the same
     * tables as raw_contacts and groups.
     */
    private static final String[] TABLES = { "contacts", "raw_contacts", "data", "groups", "raw_contact_entities",
            "raw_contacts", "groups" };
    /** What queries read: contacts and data are views that join their raw contact. */
    private static final String[] SOURCES = { "contacts", "raw_contacts", "data_view", "groups", "raw_contact_entities",
            "raw_contacts", "groups" };

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Each path is registered bare and with a numeric id, so every index gets a plain code and
        // an ID_FLAG code.
        for (int i = 0; i < PATHS.length; i++) {
            MATCHER.addURI(ContactsContract.AUTHORITY, PATHS[i], i);
            MATCHER.addURI(ContactsContract.AUTHORITY, PATHS[i] + "/#", i | ID_FLAG);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean ctx_onCreate() {
        super.ctx_onCreate();
        helper = new SQLiteOpenHelper(ContentProvider.getContext(this), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // dirty marks changes for the account sync and local_contacts_sync_required those
                // for the copy to the device's contacts; rows with deleted = 1 stay in the table,
                // hidden by the contacts and data_view views.
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT, mailboxKey INTEGER,"
                        + " starred INTEGER NOT NULL DEFAULT 0, version INTEGER NOT NULL DEFAULT 1,"
                        + " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                        + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT,"
                        + " local_contacts_sync_required INTEGER NOT NULL DEFAULT 0,"
                        + " contact_type INTEGER NOT NULL DEFAULT 0)");
                StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER NOT NULL DEFAULT 0,"
                        + " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0");
                // data1..data14 are TEXT and data15 is BLOB, followed by data_sync1..4, in the
                // platform's column names.
                for (int i = 1; i <= 15; i++) {
                    data.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
                }
                for (int i = 1; i <= 4; i++) {
                    data.append(", data_sync").append(i).append(" TEXT");
                }
                db.execSQL(data.append(")").toString());
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                        + " account_type TEXT, data_set TEXT, sourceid TEXT, title TEXT, notes TEXT, system_id TEXT,"
                        + " group_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1,"
                        + " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                        + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
                // One contact per raw contact: it takes the raw contact's id.
                db.execSQL("CREATE TRIGGER raw_contacts_insert AFTER INSERT ON raw_contacts BEGIN"
                        + " UPDATE raw_contacts SET contact_id = new._id WHERE _id = new._id; END");
                // Fires only on a real row delete, which deleteMAM does for sync adapter calls and
                // the contacts_table path; a soft delete (deleted = 1) keeps the data rows.
                db.execSQL("CREATE TRIGGER raw_contacts_delete DELETE ON raw_contacts BEGIN"
                        + " DELETE FROM data WHERE raw_contact_id = old._id; END");
                // contact_id and contact_type (2: a personal contact group) as compose's picked recipient is looked up
                db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, contact_id, contact_type,"
                        + " 'r' || _id AS lookup, starred,"
                        + " (SELECT data1 FROM data WHERE raw_contact_id = raw_contacts._id AND data1 IS NOT NULL"
                        + " AND mimetype IN ('vnd.android.cursor.item/name', 'vnd.android.cursor.item/organization',"
                        + " 'vnd.android.cursor.item/email_v2', 'vnd.android.cursor.item/phone_v2')"
                        + " ORDER BY CASE mimetype WHEN 'vnd.android.cursor.item/name' THEN 0"
                        + " WHEN 'vnd.android.cursor.item/organization' THEN 1"
                        + " WHEN 'vnd.android.cursor.item/email_v2' THEN 2 ELSE 3 END, _id LIMIT 1) AS display_name,"
                        + " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = raw_contacts._id"
                        + " AND mimetype = 'vnd.android.cursor.item/phone_v2') AS has_phone_number"
                        + " FROM raw_contacts WHERE deleted = 0");
                // Each data row carries its raw contact's account and its contact's name; rows of
                // soft-deleted raw contacts drop out through the deleted = 0 filter.
                db.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contacts.contact_id, account_name,"
                        + " account_type, data_set, sourceid, contacts.display_name, contacts.lookup"
                        + " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id"
                        + " LEFT JOIN contacts ON contacts._id = raw_contacts.contact_id WHERE raw_contacts.deleted = 0");
                // The left join gives a raw contact with no data one row with a null data_id; no
                // deleted filter, so sync adapters see soft-deleted raw contacts.
                StringBuilder entities = new StringBuilder("CREATE VIEW raw_contact_entities AS SELECT raw_contacts._id AS _id,"
                        + " contact_id, account_name, account_type, data_set, sourceid, version, dirty, deleted, starred,"
                        + " sync1, sync2, sync3, sync4, local_contacts_sync_required, data._id AS data_id, mimetype,"
                        + " NULL AS res_package, is_primary, is_super_primary, data_version");
                for (int i = 1; i <= 15; i++) {
                    entities.append(", data").append(i);
                }
                for (int i = 1; i <= 4; i++) {
                    entities.append(", data_sync").append(i);
                }
                db.execSQL(entities.append(" FROM raw_contacts LEFT JOIN data ON data.raw_contact_id = raw_contacts._id").toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match;
    }

    /**
     * For ID_FLAG matches the URI's id is added to the caller's selection: raw_contacts/7 with
     * 'starred=1' becomes '_id=7 AND (starred=1)'; the parentheses keep an OR in the selection
     * from widening the id match.
     */
    private static String whereWithId(Uri uri, int match, String selection) {
        if ((match & ID_FLAG) == 0) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private static boolean isSyncAdapter(Uri uri) {
        return "true".equalsIgnoreCase(uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
    }

    /**
     * Every cursor from queryMAM is registered on this same URI, so any write reaches all open
     * cursors.
     */
    private void notifyChange() {
        ContentProvider.getContext(this).getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
    }

    /**
     * Flags the raw contacts that own the data rows matched by where; the where is evaluated
     * inside a subquery on data, so '_id=7' means data row 7, and an empty where flags every raw
     * contact that has any data.
     */
    private static void markDataOwnersDirty(SQLiteDatabase db, String where, String[] whereArgs) {
        ContentValues dirty = new ContentValues();
        dirty.put("dirty", 1);
        dirty.put("local_contacts_sync_required", 1);
        db.update("raw_contacts", dirty, "_id IN (SELECT raw_contact_id FROM data"
                + (TextUtils.isEmpty(where) ? "" : " WHERE " + where) + ")", whereArgs);
    }

    @Override
    public Cursor queryMAM(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        // Reads SOURCES, not TABLES, so the contacts and data paths go through views that drop
        // soft-deleted raw contacts.
        Cursor c = helper.getReadableDatabase().query(SOURCES[match & ~ID_FLAG], projection,
                whereWithId(uri, match, selection), selectionArgs, null, null, sortOrder);
        c.setNotificationUri(ContentProvider.getContext(this).getContentResolver(), ContactsContract.AUTHORITY_URI);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        int match = match(uri);
        String kind = (match & ID_FLAG) != 0 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/";
        return kind + TABLES[match & ~ID_FLAG];
    }

    @Override
    public Uri insertMAM(Uri uri, ContentValues values) {
        int match = match(uri);
        // Contacts come only from raw contacts through the trigger and view, and an id form names
        // an existing row, so both are refused.
        if (match == CONTACTS || (match & ID_FLAG) != 0) {
            throw new IllegalArgumentException("Insert into " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only the raw_contacts path gets the flags here; inserts through contacts_table keep the
        // caller's values.
        if (match == RAW_CONTACTS && !isSyncAdapter(uri)) {
            values.put("dirty", 1);
            values.put("local_contacts_sync_required", 1);
        }
        long id = db.insertOrThrow(TABLES[match], null, values);
        if (match == DATA && !isSyncAdapter(uri)) {
            // The owner is found by the raw_contact_id the caller passed; without one, no row
            // matches and nothing is flagged.
            db.execSQL("UPDATE raw_contacts SET dirty = 1, local_contacts_sync_required = 1 WHERE _id = ?", new Object[] { values.get("raw_contact_id") });
        }
        notifyChange();
        // clearQuery drops caller_is_syncadapter from the returned URI:
        // raw_contacts?caller_is_syncadapter=true with new id 12 gives raw_contacts/12.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int updateMAM(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int table = match & ~ID_FLAG;
        if (table == CONTACTS) {
            throw new IllegalArgumentException("Update of " + uri);
        }
        // A caller that sets dirty itself, e.g. a sync clearing it to 0, keeps its value;
        // otherwise an app update flags the row for both syncs.
        if (table == RAW_CONTACTS && !isSyncAdapter(uri) && !values.containsKey("dirty")) {
            values.put("dirty", 1);
            values.put("local_contacts_sync_required", 1);
        }
        if (table == DATA && !isSyncAdapter(uri)) {
            // Runs before the update, while the selection still matches the data rows as they
            // stand.
            markDataOwnersDirty(helper.getWritableDatabase(), whereWithId(uri, match, selection), selectionArgs);
        }
        int count = helper.getWritableDatabase().update(TABLES[table], values, whereWithId(uri, match, selection),
                selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int deleteMAM(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int table = match & ~ID_FLAG;
        if (table == CONTACTS) {
            throw new IllegalArgumentException("Delete of " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = whereWithId(uri, match, selection);
        // Must come before the delete: afterwards the subquery finds no data rows and no owner is
        // flagged.
        if (table == DATA && !isSyncAdapter(uri)) {
            markDataOwnersDirty(db, where, selectionArgs);
        }
        int count;
        // App deletes of raw contacts and groups only set deleted and dirty, keeping the row and
        // its data for the sync to send, and leave local_contacts_sync_required as it was. Sync
        // adapter deletes, and any delete through contacts_table or groups_table, remove the rows.
        if ((table == RAW_CONTACTS || table == GROUPS) && !isSyncAdapter(uri)) {
            ContentValues deleted = new ContentValues();
            deleted.put("deleted", 1);
            deleted.put("dirty", 1);
            count = db.update(TABLES[table], deleted, where, selectionArgs);
        } else {
            count = db.delete(TABLES[table], where, selectionArgs);
        }
        if (count > 0) {
            notifyChange();
        }
        return count;
    }
}
