package com.pelvaro.calendar.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Repository for information stored in the <code>CalendarMetaData</code> table.
 */
public class CalendarMetaDataStore {
    
    private static final String[] metaDataColumns = new String[] {
        "localTimezone",
        "minInstance",
        "maxInstance"
    };

    private final SQLiteOpenHelper dbHelper;

    /**
     * The cache is filled on the first read. After that, saveMetaData keeps it current, so the
     * table is read only once.
     */
    private Snapshot cachedMetaData = new Snapshot();
    private boolean metaDataLoaded;

    public CalendarMetaDataStore(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Retrieve the meta data. This may fetch the meta data from disk. However, subsequent calls
     * will not touch disk unless the meta data is modified.
     * 
     * @return this will not be null
     */
    public Snapshot getMetaData() {
        // A copy is returned so that later saves do not change a snapshot already handed out.
        Snapshot result = new Snapshot();
        
        if (!metaDataLoaded)
            loadMetaData(dbHelper.getReadableDatabase());
        result.timezone = cachedMetaData.timezone;
        result.minInstance = cachedMetaData.minInstance;
        result.maxInstance = cachedMetaData.maxInstance;
        return result;
    }

    private void loadMetaData(SQLiteDatabase database) {
        String timezone = null;
        long minInstance = 0;
        long maxInstance = 0;
        
        Cursor metaCursor = database.query("CalendarMetaData", metaDataColumns, null,
                null, null, null, null);
        try {
            // Only the first row is used. An empty table yields a null timezone and bounds of 0
            // and 0.
            if (metaCursor.moveToNext()) {
                timezone = metaCursor.getString(0);
                minInstance = metaCursor.getLong(1);
                maxInstance = metaCursor.getLong(2);
            }
        } finally {
            if (metaCursor != null)
                metaCursor.close();
        }
        
        cachedMetaData.timezone = timezone;
        cachedMetaData.minInstance = minInstance;
        cachedMetaData.maxInstance = maxInstance;
        
        metaDataLoaded = true;
    }
    
    /**
     * Save the CalendarMetaData table
     *
     */
    public void saveMetaData(String localTimezone, long minInstance, long maxInstance) {
        ContentValues values = new ContentValues();
        // Using a fixed _id with replace overwrites the one row instead of adding rows.
        values.put("_id", 1); // The meta data table has only one record
        values.put("localTimezone", localTimezone);
        values.put("minInstance", minInstance);
        values.put("maxInstance", maxInstance);
        // metaDataLoaded stays true after a failure, so getMetaData then returns the cleared
        // values instead of rereading the table.
        try {
            dbHelper.getWritableDatabase().replace("CalendarMetaData", null, values);
        } catch (RuntimeException e) {
            // if an error was thrown then make sure cached values are cleared
            cachedMetaData.timezone = null;
            cachedMetaData.minInstance = cachedMetaData.maxInstance = 0;
            throw e;
        }
        // if there was no error then update cached values
        cachedMetaData.timezone = localTimezone;
        cachedMetaData.minInstance = minInstance;
        cachedMetaData.maxInstance = maxInstance;
    }
    
    public void clearInstanceRange() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // The read and the replace run in one transaction. The timezone is kept and both instance
        // bounds are set to 0.
        database.beginTransaction();
        try {
            if (!metaDataLoaded)
                loadMetaData(database);
            saveMetaData(cachedMetaData.timezone, 0, 0);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
    
    public class Snapshot {
        private String timezone;
        private long minInstance;
        private long maxInstance;
        
        public String getTimezone() {
            return timezone;
        }
        
        public long getMinInstance() {
            return minInstance;
        }
        
        public long getMaxInstance() {
            return maxInstance;
        }
    }
}
