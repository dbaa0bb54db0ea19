/*
 * Open helper built on the draleVel SQLiteOpenHelper that wraps each platform database in a
 * PLSQLiteDatabase. On create and upgrade it first lets the subclass's DBTable build or upgrade
 * the schema, then calls the PLSQLiteDatabase overloads, which are empty hooks here for subclasses
 * to fill. getReadableDatabaseEx and getWritableDatabaseEx open the database through the parent's
 * ctx_ methods and wrap the result.
 */
package com.privenex.porting;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import draleVel.android.database.sqlite.SQLiteOpenHelper;

import com.privenex.porting.db.DBTable;

public abstract class PLSQLiteOpenHelper extends SQLiteOpenHelper {
    public PLSQLiteOpenHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public PLSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // getTable may return null, in which case only the overload hook runs.
        DBTable table = getTable();
        if (table != null) {
            table.createTable(new PLSQLiteDatabase(db));
        }

        // Calls the protected overload rather than itself: the argument is a PLSQLiteDatabase, so
        // overload resolution picks onCreate(PLSQLiteDatabase).
        onCreate(new PLSQLiteDatabase(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DBTable table = getTable();
        if (table != null) {
            table.upgradeTable(new PLSQLiteDatabase(db));
        }

        onUpgrade(new PLSQLiteDatabase(db), oldVersion, newVersion);
    }

    public synchronized PLSQLiteDatabase getReadableDatabaseEx() {
        return (new PLSQLiteDatabase(super.ctx_getReadableDatabase()));
    }

    public synchronized PLSQLiteDatabase getWritableDatabaseEx() {
        return (new PLSQLiteDatabase(super.ctx_getWritableDatabase()));
    }

    protected void onCreate(PLSQLiteDatabase db) {}

    protected void onUpgrade(PLSQLiteDatabase db, int oldVersion, int newVersion) {}

    abstract protected DBTable getTable();
}
