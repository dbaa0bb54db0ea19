/*
 * Records, per account, the email addresses the user has exchanged mail with, in a private SQLite
 * table keyed by the pair (accountKey, lowercased address). addRecipients lazily opens the shared
 * database and hands it to addAddresses, which can also be given any other database. addAddresses
 * makes sure the table exists, then in one transaction writes one row per parsed address. It
 * inserts a new row or updates the existing one: the count goes up by one, the received flag is
 * kept once set, and the name is refreshed.
 */
package com.pelvaro.contacts.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pelvaro.emailcommon.mail.EmailAddress;

/**
 * The addresses the user has mailed with, per account, offered when typing a recipient: each
 * address with its name, how often it was seen, and whether it was seen on received mail.
 */
public final class AutoSuggestContacts {
    static final String TABLE = "AutoSuggestContacts";
    private static final String DB_NAME = "AutoSuggestContacts.db";
    private static Helper helper;

    private AutoSuggestContacts() {
    }

    /**
     * Opens the file at schema version 1 and creates the table on first open.
     */
    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "accountKey INTEGER, address TEXT, displayName TEXT, timesContacted INTEGER DEFAULT 0, "
                + "received INTEGER DEFAULT 0, lastContacted INTEGER, UNIQUE (accountKey, address))");
    }

    /**
     * Synchronized so that concurrent callers share a single Helper; the application context keeps
     * the helper from holding a shorter-lived context.
     */
    private static synchronized SQLiteDatabase database(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /** Notes the addresses of a comma-separated list for the account; returns how many were noted. */
    public static int addRecipients(Context context, long accountId, String addresses, boolean received) {
        return addAddresses(database(context), accountId, addresses, received);
    }

    /** Notes each address of the list in db for the account; returns how many rows were written. */
    public static int addAddresses(SQLiteDatabase db, long accountKey, String addresses, boolean received) {
        if (TextUtils.isEmpty(addresses)) {
            return 0;
        }
        // Callers may pass a database that was not opened through Helper, so the table is created
        // here too; IF NOT EXISTS makes this a no-op otherwise.
        createTable(db);
        int rows = 0;
        long now = System.currentTimeMillis();
        // If anything throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every row of this call.
        db.beginTransaction();
        try {
            for (EmailAddress address : EmailAddress.parse(addresses)) {
                String email = address.getAddress();
                if (TextUtils.isEmpty(email)) {
                    continue;
                }
                email = email.toLowerCase(java.util.Locale.ROOT);
                String[] args = { String.valueOf(accountKey), email };
                Cursor c = db.query(TABLE, new String[] { "_id", "timesContacted", "received" },
                        "accountKey=? AND address=?", args, null, null, null);
                try {
                    ContentValues values = new ContentValues();
                    values.put("lastContacted", now);
                    // A bare address without a name leaves an existing displayName untouched
                    // instead of clearing it.
                    if (!TextUtils.isEmpty(address.getPersonal())) {
                        values.put("displayName", address.getPersonal());
                    }
                    if (c.moveToFirst()) {
                        // A row stored with 3 becomes 4.
                        values.put("timesContacted", c.getInt(1) + 1);
                        // The received flag only ever turns on: stored 0 with received true gives
                        // 1, and stored 1 with received false stays 1.
                        values.put("received", c.getInt(2) == 1 || received ? 1 : 0);
                        rows += db.update(TABLE, values, "_id=?", new String[] { String.valueOf(c.getLong(0)) });
                    } else {
                        values.put("accountKey", accountKey);
                        values.put("address", email);
                        values.put("timesContacted", 1);
                        values.put("received", received ? 1 : 0);
                        // A failed insert returns -1 and is not counted.
                        if (db.insert(TABLE, null, values) != -1) {
                            rows++;
                        }
                    }
                } finally {
                    c.close();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rows;
    }
}
