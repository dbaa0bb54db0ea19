/*
 * Stores named CryptoData blobs either in an in-memory map or in the SQLite table blobtable, and
 * tracks which packages are registered in noticetable for each name. One instance from getInstance
 * owns both stores. Non-persistent calls use the map and persistent calls use blobtable. Writes to
 * blobtable and removals from either store broadcast an event code to every package registered for
 * that name. onCreate builds both tables, onUpgrade adds any missing blobtable columns, and
 * listEntries merges both stores into one cursor that marks each row as persistent or not.
 */
package com.pelvaro.sdk.securestorage.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import draleVel.android.database.sqlite.SQLiteOpenHelper;

import com.pelvaro.sdk.crypto.api.CryptoData;
import com.pelvaro.sdk.logging.api.Logger;

import java.util.HashMap;
import java.util.Map;

public class SecureStorageDatabase extends SQLiteOpenHelper {
    private Logger logger = Logger.getLogger("SecureStorage");
    /**
     * One non-persistent entry: the data plus the time it was written, which listEntries reports
     * as that row's time.
     */
    private static class CacheEntry {
        CryptoData cryptoData;
        long timestamp;
    }

    /**
     * Keyed by entry name. A name can exist here and in blobtable at the same time, and
     * listEntries then returns a row from each.
     */
    private HashMap<String,CacheEntry> cache = new HashMap<>();

    /**
     * Set by getInstance and then shared; the constructor is private, so getInstance is the way to
     * obtain the object.
     */
    private static SecureStorageDatabase instance;

    /**
     * Returns the number of removed entries: 0 or 1 for the cache, or the delete count for
     * blobtable. Only a positive count triggers the removal broadcast, so removing a missing name
     * notifies no one.
     */
    public int removeBlob(Context context, String name, boolean persistent) {
        int result;

        if (! persistent) {
            result = cache.remove(name) != null ? 1 : 0;
        } else {
            SQLiteDatabase database = getWritableDatabase();
            result = database.delete("blobtable",
                    "name=?", new String[]{name});
        }
        if (result > 0) {
            // Event code for a removed entry
            notifyPackages(context, 65538, name);
        }
        return result;
    }

    /**
     * Opens the database file with this name at schema version 2; SQLiteOpenHelper calls onUpgrade
     * when an existing file has a lower version.
     */
    private SecureStorageDatabase(Context context) {
        super(context, "com.pelvaro.sdk.securestorage", null,
                2);
    }

    /**
     * Reads the cursor's current row. A null or zero-length value yields null and a critical log
     * entry, while a null iv or salt is passed on as null.
     */
    private CryptoData readCryptoDataFromCursor(String name, Cursor cursor) {
        CryptoData cryptoData;
        int index = cursor.getColumnIndex("value");
        byte[] valueBytes = cursor.getBlob(index);
        index = cursor.getColumnIndex("iv");
        byte[] iv = cursor.getBlob(index);
        index = cursor.getColumnIndex("salt");
        byte[] salt = cursor.getBlob(index);

        if (valueBytes == null || valueBytes.length <= 0) {
            logger.critical("Failed to get cryptodata for '" + name + "'");
            cryptoData = null;
        } else {
            cryptoData = new CryptoData();
            cryptoData.setBytes(valueBytes);
            cryptoData.setIv(iv);
            cryptoData.setSalt(salt);
        }

        return cryptoData;
    }

    /**
     * Synchronized so two threads cannot both see null and create two helpers; the context from
     * the first call is the one kept, and later contexts are ignored.
     */
    public static synchronized SecureStorageDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SecureStorageDatabase(context);
        }
        return instance;
    }

    /**
     * Sends one broadcast per noticetable row registered for the name, each aimed at that row's
     * package and carrying the code as the "Event" extra. A package registered twice for the same
     * name gets two broadcasts, because addNotification does not check for duplicates.
     */
    private void notifyPackages(Context context, int mask, String name) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query("noticetable",
                new String[]{
                        "package"
                },
                "name = ?",
                new String[]{
                        name
                }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String targetPackage = cursor.getString(
                            cursor.getColumnIndex("package"));
                    Intent intent = citrix.android.content.Intent.createObject();
                    citrix.android.content.Intent.setPackage(intent, targetPackage);
                    citrix.android.content.Intent.putExtra(
                            intent, "Event",
                            mask);
                    citrix.android.content.Context.sendBroadcast(context, intent);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }

    /**
     * Opens a cursor over blobtable only to read its column names, then adds time, iv and salt
     * where they are absent. It ignores version numbers and changes nothing on a table that
     * already has all three columns.
     */
    private static void upgradeSchema(SQLiteDatabase db) {
        Cursor cursor = db.query("blobtable", null,
                null, null, null, null, null);
        addColumnIfMissing(db, cursor, "blobtable",
                "time", "integer");
        addColumnIfMissing(db, cursor, "blobtable",
                "iv", "blob");
        addColumnIfMissing(db, cursor, "blobtable",
                "salt", "blob");
        cursor.close();
    }

    private static void addColumnIfMissing(SQLiteDatabase db, Cursor cursor, String table,
                                           String column, String type) {
        // getColumnIndex returns -1 for an unknown column, which is the signal to alter the table.
        int index = cursor.getColumnIndex(column);
        if (index == -1) {
            db.execSQL("ALTER TABLE " + table + " ADD " + column + " " + type);
        }
    }

    private CryptoData getCached(String name) {
        CacheEntry entry = cache.get(name);
        return entry != null ? entry.cryptoData : null;
    }

    /**
     * Returns the new row id, or -1 if the insert fails. noticetable has no uniqueness constraint,
     * so repeated calls add repeated rows.
     */
    public long addNotification(String appPackageName, String name) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
            values.put("package", appPackageName);
        values.put("name", name);
        return database.insert("noticetable", null, values);
    }

    /**
     * The caller receives the open cursor and is responsible for closing it.
     */
    public Cursor queryNotifications(String name) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query("noticetable",
                null,
                "name = ?",
                new String[]{name},
                null, null, null);
        return cursor;
    }

    /**
     * Cache rows come first with persistent 0, then blobtable rows with persistent 1. Only names
     * and times are listed, never the stored values.
     */
    public MatrixCursor listEntries() {
        MatrixCursor returnedCursor = new MatrixCursor(new String[]{"name","time","persistent"});

        for (Map.Entry<String,CacheEntry> entry : cache.entrySet()) {
            returnedCursor.addRow(new Object[]{entry.getKey(), entry.getValue().timestamp, 0});
        }

        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query("blobtable",
                new String[]{
                        "name",
                        "time"
                }, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    returnedCursor.addRow(new Object[]{
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getLong(cursor.getColumnIndex("time")),
                            1
                    });
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return  returnedCursor;
    }

    /**
     * persist selects exactly one store, and the other store is never consulted as a fallback.
     * Returns null when the name is absent from that store or its stored value is empty.
     */
    public CryptoData loadCryptoData(String name, boolean persist) {
        logger.enter("readCryptoDataFromStorage", name);
        CryptoData returnedResult = null;
        if (!persist) {
            returnedResult = getCached(name);
        } else {

            SQLiteDatabase database = getReadableDatabase();

            Cursor cursor = database.query("blobtable",
                    null,
                    "name=?",
                    new String[]{name},
                    null, null, null);
            if (cursor != null) {
                // name is the primary key of blobtable, so at most one row matches, and only the
                // first row is read.
                if (cursor.moveToFirst()) {
                    returnedResult = readCryptoDataFromCursor(name, cursor);
                } else {
                    logger.warning("Got empty cursor for '" + name + "'");
                }
                cursor.close();
            } else {
                logger.warning("Got null cursor for '" + name + "'");
            }
        }
        logger.exit("readCryptoDataFromStorage", name, returnedResult);
        return returnedResult;
    }

    /**
     * Tries an update first and inserts only when no row matched, so each name keeps a single row.
     * Returns true when the cache put or one database write took effect. Non-persistent writes
     * send no broadcast, and the persistent path calls getters on cryptoData, so it needs a
     * non-null value there.
     */
    public boolean writeCryptoData(Context context, String name, CryptoData cryptoData, boolean persistent) {
        logger.enter("writeCryptoDataToDatabase", name, cryptoData);
        int insertResult = 0;
        long timestamp = System.currentTimeMillis();
        if (!persistent) {
            CacheEntry entry = new CacheEntry();
            entry.cryptoData = cryptoData;
            entry.timestamp = timestamp;
            cache.put(name, entry);
            insertResult = 1;
        } else {
            SQLiteDatabase database = getWritableDatabase();
            String[] whereArgs = {name};
            ContentValues values = new ContentValues();
                values.put("name", name);
            values.put("value", cryptoData.getBytes());
            values.put("iv", cryptoData.getIv());
            values.put("salt", cryptoData.getSalt());
            values.put("time", Long.valueOf(timestamp));
            int count = database.update("blobtable",
                    values, "name = ?", whereArgs);
            if (count > 0) {
                insertResult = count;
                // Event code for an updated entry
                notifyPackages(context, 65537, name);
            } else {
                long res = database.insert("blobtable", null, values);
                // insert returns -1 on failure; count is 0 at this point, so insertResult stays 0
                // and the method returns false.
                if (res < 0) {
                    insertResult = count;
                    logger.critical("Failed to insert or update database for '" + name + "'");
                } else {
                    insertResult = 1;
                    // Event code for an added entry
                    notifyPackages(context, 65536, name);
                }
            }
        }
        logger.exit("writeCryptoDataToDatabase", name, insertResult);
        return insertResult > 0;
    }

    /**
     * Deletes only the rows that match both the package and the name, and returns how many were
     * removed.
     */
    public int removeNotification(String packageName, String name) {
        SQLiteDatabase database = getWritableDatabase();
        int res = database.delete("noticetable",
                "package = ? AND name = ?",
                new String[]{
                        packageName,
                        name
                }
        );
        return res;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        logger.enter("onCreate");
        db.execSQL("create table if not exists blobtable(name text primary key, time integer,value blob, salt blob, iv blob);");
        db.execSQL("create table if not exists noticetable(package text, name text);");
        logger.exit("onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.enter("onUpgrade");
        upgradeSchema(db);
        logger.exit("onUpgrade");
    }
}
