/*
 * Defines the schema of the recent-files table and migrates older databases to the current
 * version. Unlike the favorites table, path has no UNIQUE or NOT NULL constraint, and the full
 * file location is kept separately in _data.
 */
package com.privenex.filemanager.database;

import android.content.Context;

import com.privenex.porting.PLSQLiteDatabase;
import com.privenex.porting.PLSQLiteOpenHelper;
import com.privenex.porting.db.DBColumn;
import com.privenex.porting.db.DBColumnType;
import com.privenex.porting.db.DBTable;

public class RecentFileDBHelper extends PLSQLiteOpenHelper
{
	/**
	 * onUpgrade applies its migration only to databases older than this version.
	 */
	public static final int		RECENT_FILE_DB_VERSION    	        = 3;
	public static final String	RECENT_FILE_DB_NAME		            = "PrivenexRecentFiles.db";
	public static final String	RECENT_FILE_TABLE_NAME	            = "RecentFiles";
	    
	public static final String	RECENT_FILE_DB_FIELD_PKEY		    = "_id";
	public static final String	RECENT_FILE_DB_FIELD_NAME		    = "filename";
	public static final String	RECENT_FILE_DB_FIELD_PATH		    = "path";
	public static final String	RECENT_FILE_DB_FIELD_SIZE		    = "size";
	public static final String	RECENT_FILE_DB_FIELD_DATE_MODIFIED	= "last_modified";
	public static final String	RECENT_FILE_DB_FIELD_DATE_ACCESSED  = "last_accessed";
	public static final String  RECENT_FILE_DB_FIELD_DRM_TYPE       = "drm_type";
	public static final String  RECENT_FILE_DB_FIELD_STORAGEID      = "storageid";
	public static final String  RECENT_FILE_DB_FIELD_STORAGENAME    = "storagename";
	public static final String  RECENT_FILE_DB_FIELD_FIELD          = "fileid";
	public static final String  RECENT_FILE_DB_FIELD_PARENT_FIELD   = "parent_fileid";
	public static final String  RECENT_FILE_DB_FIELD_CONTENTSRC     = "contentsrc";
	/**
	 * Holds the directory in path and the file name joined with a slash, which is filled in for
	 * existing rows during the upgrade.
	 */
	public static final String  RECENT_FILE_DB_FIELD_DATA           = "_data";

	public RecentFileDBHelper(Context context)
	{
		super(context, RECENT_FILE_DB_NAME, null, RECENT_FILE_DB_VERSION);
	}

	@Override
	protected DBTable getTable()
	{
		// No column is declared UNIQUE or NOT NULL, so duplicate paths and missing values are both
		// accepted.
		DBTable dbTable = new DBTable(RECENT_FILE_TABLE_NAME
									  , new DBColumn(RECENT_FILE_DB_FIELD_NAME, DBColumnType.TEXT)
									  , new DBColumn(RECENT_FILE_DB_FIELD_PATH, DBColumnType.TEXT)
									  , new DBColumn(RECENT_FILE_DB_FIELD_SIZE, DBColumnType.LONG)
									  , new DBColumn(RECENT_FILE_DB_FIELD_DATE_MODIFIED, DBColumnType.LONG)
									  , new DBColumn(RECENT_FILE_DB_FIELD_DATE_ACCESSED, DBColumnType.LONG)
									  , new DBColumn(RECENT_FILE_DB_FIELD_DRM_TYPE, DBColumnType.INTEGER)
									  , new DBColumn(RECENT_FILE_DB_FIELD_STORAGEID, DBColumnType.TEXT)
									  , new DBColumn(RECENT_FILE_DB_FIELD_STORAGENAME, DBColumnType.TEXT)
									  , new DBColumn(RECENT_FILE_DB_FIELD_FIELD, DBColumnType.TEXT)
									  , new DBColumn(RECENT_FILE_DB_FIELD_PARENT_FIELD, DBColumnType.TEXT)
									  , new DBColumn(RECENT_FILE_DB_FIELD_CONTENTSRC, DBColumnType.TEXT)
									  , new DBColumn(RECENT_FILE_DB_FIELD_DATA, DBColumnType.TEXT)
									  );
		return dbTable;
	}

	@Override
	protected void onUpgrade(PLSQLiteDatabase db, int oldVersion, int newVersion)
	{
	     // Older rows get _data built from path and filename, so path "/sdcard/Docs" with filename
	     // "a.txt" gives "/sdcard/Docs/a.txt". path itself keeps the directory.
	     if ( oldVersion < 3 ) {
	         db.execSQL("UPDATE " + RECENT_FILE_TABLE_NAME + " SET " + RECENT_FILE_DB_FIELD_DATA + " = (" + RECENT_FILE_DB_FIELD_PATH + " || '/' || " + RECENT_FILE_DB_FIELD_NAME + ")");
	     }
	}

}
