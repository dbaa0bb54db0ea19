/*
 * Keeps favorite-file records in a single SQLite table whose schema comes from getTable and whose
 * rows are migrated by onUpgrade. Each public operation first closes whatever handle m_oDb holds,
 * then opens a fresh readable or writable database and runs one query, insert, update or delete on
 * it. Lookups, updates and deletes match a row by two forms of the same path, which
 * FileUtils.rootSeparator produces when given true and when given false. Write and existence
 * methods close the database before they return. Cursor-returning methods leave it open until the
 * next operation replaces m_oDb.
 */
package com.privenex.filemanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;

import com.privenex.base.CMLog;
import com.privenex.porting.PLSQLiteDatabase;
import com.privenex.porting.PLSQLiteOpenHelper;
import com.privenex.porting.db.DBColumn;
import com.privenex.porting.db.DBColumnType;
import com.privenex.porting.db.DBTable;
import com.privenex.util.FileUtils;

public class FmFavoriteDbHelper extends PLSQLiteOpenHelper
{
    // for Cursor Loader
    public interface Columns {
        /**
         * Each name equals the matching FAVORITE_FILE_DB_FIELD_* value, so projections built from
         * either set read the same columns.
         */
        public static final String ID = "_id";
        public static final String FILE_PATH = "path";
        public static final String IS_FAVORITE = "isfavorite";
        public static final String MIME_TYPE = "mime_type";
        public static final String SIZE = "size";
        public static final String DATE_MODIFIED = "last_modified";
        public static final String TITLE = "filename";
        public static final String DATE = "last_accessed";
    }
	
    /**
     * onUpgrade migrates only databases older than this version.
     */
    public static final int		FAVORITE_FILE_DB_VERSION	        = 3;
    public static final String	FAVORITE_FILE_DB_NAME		        = "PrivenexFavoriteFiles.db";
    public static final String	FAVORITE_FILE_TABLE_NAME	        = "FavoriteFiles";
    
    public static final String	FAVORITE_FILE_DB_FIELD_PKEY		    = "_id";
    public static final String	FAVORITE_FILE_DB_FIELD_PATH		    = "path";
    public static final String	FAVORITE_FILE_DB_FIELD_IS_FAVORITE	= "isfavorite";
    public static final String	FAVORITE_FILE_DB_FIELD_MIME_TYPE    = "mime_type";
    public static final String	FAVORITE_FILE_DB_FIELD_SIZE		    = "size";
    public static final String	FAVORITE_FILE_DB_FIELD_DATE_MODIFIED	= "last_modified";
    public static final String	FAVORITE_FILE_DB_FIELD_NAME		    = "filename";
    public static final String	FAVORITE_FILE_DB_FIELD_DATE_ACCESSED= "last_accessed";
    public static final String  FAVORITE_FILE_DB_FIELD_DRM_TYPE     = "drm_type";
    public static final String  FAVORITE_FILE_DB_FIELD_STORAGEID    = "storageid";
    public static final String  FAVORITE_FILE_DB_FIELD_STORAGENAME  = "storagename";
    public static final String  FAVORITE_FILE_DB_FIELD_FIELD        = "fileid";
    public static final String  FAVORITE_FILE_DB_FIELD_PARENT_FIELD = "parent_fileid";
    public static final String  FAVORITE_FILE_DB_FIELD_CONTENTSRC   = "contentsrc";
    
    
    /**
     * isfavorite is a TEXT column, so a row counts as a favorite only when it holds exactly this
     * string.
     */
    public static final String  FAVORITE_VALUE_TRUE                 = "true";

    /**
     * A single shared handle. Every operation closes the previous one before it opens its own.
     */
    private PLSQLiteDatabase m_oDb = null;
    
	public FmFavoriteDbHelper(Context context)
	{
		super(context, FAVORITE_FILE_DB_NAME, null, FAVORITE_FILE_DB_VERSION);
	}

	@Override
	protected DBTable getTable()
	{
		// path is declared UNIQUE and NOT NULL, and last_modified and filename are NOT NULL, so an
		// inserted item needs the path, modified and title fields set, and its path must not
		// already be present.
		DBTable dbTable = new DBTable(FAVORITE_FILE_TABLE_NAME
									  , new DBColumn(FAVORITE_FILE_DB_FIELD_PATH, DBColumnType.TEXT, DBColumnType.UNIQUE, DBColumnType.NOT_NULL)
									  , new DBColumn(FAVORITE_FILE_DB_FIELD_IS_FAVORITE, DBColumnType.TEXT)
									  , new DBColumn(FAVORITE_FILE_DB_FIELD_MIME_TYPE, DBColumnType.TEXT)
									  , new DBColumn(FAVORITE_FILE_DB_FIELD_SIZE, DBColumnType.LONG)
									  , new DBColumn(FAVORITE_FILE_DB_FIELD_DATE_MODIFIED, DBColumnType.TEXT, DBColumnType.NOT_NULL)
									  , new DBColumn(FAVORITE_FILE_DB_FIELD_NAME, DBColumnType.TEXT, DBColumnType.NOT_NULL)
									  , new DBColumn(FAVORITE_FILE_DB_FIELD_DATE_ACCESSED, DBColumnType.LONG)
									  , new DBColumn(FAVORITE_FILE_DB_FIELD_DRM_TYPE, DBColumnType.INTEGER)
									  , new DBColumn(FAVORITE_FILE_DB_FIELD_STORAGEID, DBColumnType.TEXT)
									  , new DBColumn(FAVORITE_FILE_DB_FIELD_STORAGENAME, DBColumnType.TEXT)
									  , new DBColumn(FAVORITE_FILE_DB_FIELD_FIELD, DBColumnType.TEXT)
									  , new DBColumn(FAVORITE_FILE_DB_FIELD_PARENT_FIELD, DBColumnType.TEXT)
									  , new DBColumn(FAVORITE_FILE_DB_FIELD_CONTENTSRC, DBColumnType.TEXT)
									  );
		return dbTable;
	}
	
	@Override
	protected void onUpgrade(PLSQLiteDatabase db, int oldVersion, int newVersion)
	{
        // Rows from older versions hold a directory in path and the name in filename. The UPDATE
        // joins them, so path "/sdcard/Docs" with filename "a.txt" becomes "/sdcard/Docs/a.txt".
        // It then marks every existing row as a favorite.
        if ( oldVersion < 3 ) {
          db.execSQL("UPDATE " + FAVORITE_FILE_TABLE_NAME + " SET " + FAVORITE_FILE_DB_FIELD_PATH + " = (" + FAVORITE_FILE_DB_FIELD_PATH + " || '/' || " + FAVORITE_FILE_DB_FIELD_NAME + ")");

          ContentValues values = new ContentValues();
          values.put(FAVORITE_FILE_DB_FIELD_IS_FAVORITE, FAVORITE_VALUE_TRUE);
          
          db.update(FAVORITE_FILE_TABLE_NAME, values, null, null);
        }
	}

	/**
	 * Synchronized so that closing and reopening m_oDb does not interleave between threads. Any
	 * exception from the query is printed, and null is returned instead of a cursor.
	 */
	private synchronized Cursor queryToDb(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        if (m_oDb != null && m_oDb.isOpen() )
            m_oDb.close();
            
    	m_oDb = getReadableDatabaseEx();
    	
        Cursor oCursor = null;
    	try {            
            oCursor = m_oDb.query( table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return oCursor;
    }

	private synchronized void closeDb() {
    	try {
    		m_oDb.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * Returns true when at least one row matches either path form. The cursor and the database are
	 * closed before the method returns.
	 */
	public boolean IsExist(String strPath) {
		Cursor oCursor = queryToDb(FAVORITE_FILE_TABLE_NAME,
				null, FAVORITE_FILE_DB_FIELD_PATH + " = ? OR "
				+ FAVORITE_FILE_DB_FIELD_PATH + " = ?",
				new String[] { FileUtils.rootSeparator(strPath, true),
						FileUtils.rootSeparator(strPath, false) }, null, null,
				null);

		int nCount = oCursor.getCount();
		oCursor.close();
		closeDb();

		return (nCount > 0);
	}
    
	/**
	 * Writes every item field plus the current access time, then closes the database. The return
	 * value is passed straight through from the insert call.
	 */
	public long InsertFavorite(FavoriteItem item ) {	 
		if ( m_oDb != null && m_oDb.isOpen() )
		  m_oDb.close();
		    
		m_oDb = getWritableDatabaseEx();
	
		ContentValues values = new ContentValues();
	
	    values.put(FAVORITE_FILE_DB_FIELD_PATH, item.path);
		values.put(FAVORITE_FILE_DB_FIELD_IS_FAVORITE, item.isFavorite);
		values.put(FAVORITE_FILE_DB_FIELD_MIME_TYPE, item.type);
		values.put(FAVORITE_FILE_DB_FIELD_SIZE, item.size);
		values.put(FAVORITE_FILE_DB_FIELD_DATE_MODIFIED, item.modified );
		values.put(FAVORITE_FILE_DB_FIELD_NAME, item.title );
		// Stored in whole seconds, not milliseconds: 12345678 ms gives 12345.
		long date = System.currentTimeMillis() / 1000;
		values.put(FAVORITE_FILE_DB_FIELD_DATE_ACCESSED, date);
		
    	CMLog.i("FavoriteDbHelper", "insert path : " + item.path + " isFavorite : " + item.isFavorite + 
										" mine tyep : " + item.type + 
										" date modified : " + item.modified +
									    " title : " + item.title +
									    " date : " + date
		);
	
	
		long insert = m_oDb.insert(FAVORITE_FILE_TABLE_NAME, null, values);		    
		
		m_oDb.close();
		
		return insert;
	}
	
	/**
	 * Overwrites every column, path included, on the rows matching either form of item.path. It
	 * returns the number of rows changed.
	 */
	public int updateFavorite(FavoriteItem item ) {
		
		if ( m_oDb != null && m_oDb.isOpen() )
			  m_oDb.close();
			    
			m_oDb = getWritableDatabaseEx();
		
			ContentValues values = new ContentValues();
		
		    values.put(FAVORITE_FILE_DB_FIELD_PATH, item.path);
			values.put(FAVORITE_FILE_DB_FIELD_IS_FAVORITE, item.isFavorite);
			values.put(FAVORITE_FILE_DB_FIELD_MIME_TYPE, item.type);
			values.put(FAVORITE_FILE_DB_FIELD_SIZE, item.size);
			values.put(FAVORITE_FILE_DB_FIELD_DATE_MODIFIED, item.modified );
			values.put(FAVORITE_FILE_DB_FIELD_NAME, item.title );
			long date = System.currentTimeMillis() / 1000;
			values.put(FAVORITE_FILE_DB_FIELD_DATE_ACCESSED, date);
			
	    	CMLog.i("FavoriteDbHelper", "insert path : " + item.path + " isFavorite : " + item.isFavorite + 
											" mine tyep : " + item.type + 
											" date modified : " + item.modified +
										    " title : " + item.title +
										    " date : " + date
			);
		
		
			// Both path forms are bound as separate arguments, so rows stored in either form are
			// updated.
			int update = m_oDb.update(FAVORITE_FILE_TABLE_NAME, values, FAVORITE_FILE_DB_FIELD_PATH + " = ? OR " + FAVORITE_FILE_DB_FIELD_PATH + " = ?", new String[] { FileUtils.rootSeparator(item.path, true), FileUtils.rootSeparator(item.path, false) });		    
			
			m_oDb.close();
			
			return update;
	}

	/**
	 * The cursor must already be positioned on a row, and its projection must include the
	 * isfavorite column.
	 */
	public boolean isFavorite(Cursor cursor) {
		String strCol = cursor.getString(cursor.getColumnIndex(FmFavoriteDbHelper.FAVORITE_FILE_DB_FIELD_IS_FAVORITE));

		return FmFavoriteDbHelper.FAVORITE_VALUE_TRUE.equals(strCol);
	}
	
	/**
	 * Counts the rows matching either path form without comparing their isfavorite value, so any
	 * stored row gives true. A failure during the query or count returns false.
	 */
	public boolean isFavorite(String path) {
		try {
			Cursor cursor = queryToDb(FAVORITE_FILE_TABLE_NAME, new String[]{FAVORITE_FILE_DB_FIELD_IS_FAVORITE}, FAVORITE_FILE_DB_FIELD_PATH + " = ? OR " + FAVORITE_FILE_DB_FIELD_PATH + " = ?", new String[] { FileUtils.rootSeparator(path,  true), FileUtils.rootSeparator(path,  false) }, null, null, null);
			int ret = 0; 
			
			if ( cursor != null && !cursor.isClosed() ) {
				ret = cursor.getCount();
				cursor.close();
			}
			
			closeDb();
			
			return ret > 0 ? true : false;	
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Removes the rows matching either path form and returns how many were deleted.
	 */
	public int deleteFavorite( String strPath ) {
		if ( m_oDb != null && m_oDb.isOpen() )
			  m_oDb.close();
		
		m_oDb = getWritableDatabaseEx();
		CMLog.i("FavoriteDbHelper", "deleteFavorite " + strPath);
		
		int delete = m_oDb.delete(FAVORITE_FILE_TABLE_NAME, FAVORITE_FILE_DB_FIELD_PATH + " = ? OR " + FAVORITE_FILE_DB_FIELD_PATH + " = ?", new String[] { FileUtils.rootSeparator(strPath, true), FileUtils.rootSeparator(strPath, false) });
		
		m_oDb.close();
		
		return delete;
	}
	
	
	/**
	 * Returns only rows whose isfavorite is "true", ordered as getOrderBy describes. The caller
	 * owns and must close the returned cursor, while the database stays open until the next
	 * operation.
	 */
	public Cursor getFavoriteFileList(String strSortType, boolean isAscending) {
        return queryToDb(FAVORITE_FILE_TABLE_NAME, 
                new String[]{
        		FmFavoriteDbHelper.FAVORITE_FILE_DB_FIELD_PKEY,
                FmFavoriteDbHelper.FAVORITE_FILE_DB_FIELD_PATH,
                FmFavoriteDbHelper.FAVORITE_FILE_DB_FIELD_MIME_TYPE,
                FmFavoriteDbHelper.FAVORITE_FILE_DB_FIELD_SIZE,
                FmFavoriteDbHelper.FAVORITE_FILE_DB_FIELD_DATE_MODIFIED,
                FmFavoriteDbHelper.FAVORITE_FILE_DB_FIELD_NAME,
                FmFavoriteDbHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED
                }, 
                FmFavoriteDbHelper.FAVORITE_FILE_DB_FIELD_IS_FAVORITE + " = ?", new String[] {FAVORITE_VALUE_TRUE}, null, null, getOrderBy(strSortType, isAscending));
	}
    
	/**
	 * A null sort type means no ORDER BY clause. Otherwise the column name gets a direction
	 * suffix, so ("size", false) gives "size DESC".
	 */
	public String getOrderBy(String strSortType, boolean isAscending) {
		if( strSortType == null )
			return null;
		
		return strSortType + (isAscending ? " ASC" : " DESC" );
	}
	
	
	/**
	 * The favorites are rows of this helper's own table, which no content provider serves, so the
	 * loader reads them through queryToDb.
	 */
	public CursorLoader getCursorLoader(Context context) {
        return new CursorLoader(context) {
            @Override
            public Cursor loadInBackground() {
                // Runs on the loader's background thread. Unlike getFavoriteFileList, it also
                // projects isfavorite, and it applies no sort order.
                return queryToDb(FAVORITE_FILE_TABLE_NAME,
                new String[] {
                			Columns.ID, 
                			Columns.FILE_PATH,
                			Columns.IS_FAVORITE,
                			Columns.MIME_TYPE, 
                			Columns.SIZE, 
                			Columns.DATE_MODIFIED, 
                			Columns.TITLE, 
                			Columns.DATE}, 
                		Columns.IS_FAVORITE + " = ?", new String[] {FAVORITE_VALUE_TRUE}, null, null, null);
            }
        };
	}

}
