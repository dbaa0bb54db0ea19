/*
 * Thin wrapper that holds one platform SQLiteDatabase and passes each call straight to it,
 * returning the platform result unchanged. It lets DBTable and PLSQLiteOpenHelper subclasses work
 * with a single type. The cursors returned by rawQuery and query must be closed by the caller.
 */
package com.privenex.porting;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PLSQLiteDatabase {
    private SQLiteDatabase mBase = null;
    
    public PLSQLiteDatabase(SQLiteDatabase db) {
        mBase = db;
    }
    
    public Cursor rawQuery(final String sql, final String[] selectionArgs) {
        return (mBase.rawQuery(sql, selectionArgs));
    }
    public void execSQL(final String sql) {
        mBase.execSQL(sql);
    }
    public Cursor query(final String table, final String[] columns, final String selection,
            final String[] selectionArgs, final String groupBy, final String having,
            final String orderBy) {
        return (mBase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }
    public void close() {
        mBase.close();
    }
    /**
     * Returns the number of rows changed; delete below returns the number of rows removed.
     */
    public int update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        return (mBase.update(table, values, whereClause, whereArgs));
    }
    public boolean isOpen() {
        return (mBase.isOpen());
    }
    
    /**
     * Returns the new row ID, or -1 if the insert fails, as SQLiteDatabase.insert does.
     */
    public long insert(final String table, final String nullColumnHack, final ContentValues values) {
        return (mBase.insert(table, nullColumnHack, values));
    }
    
    public int delete(final String table, final String whereClause, final String[] whereArgs) {
        return (mBase.delete(table, whereClause, whereArgs));
    }
}
