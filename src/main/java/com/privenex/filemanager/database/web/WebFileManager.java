/*
 * Stores rows describing files per service type and user in a local SQLite table, and answers
 * whether a path exists there or removes one exact row. WebFileManager is a lazily created
 * singleton whose constructor fills the static helper that every query method uses. Each method
 * builds a SQL string by concatenation, quoting values with escapeSql, then opens a database from
 * the helper and closes both helper and database in finally. isExistWebFile trims the table before
 * a case-insensitive lookup. deleteFile first resolves the row's primary key through
 * checkDuplicateFile and deletes by that key. Failures are logged through CMLog and give false or
 * no change.
 */
package com.privenex.filemanager.database.web;

import android.content.Context;
import android.database.Cursor;

import com.privenex.base.CMLog;
import com.privenex.base.file.FileListItem;
import com.privenex.porting.PLSQLiteDatabase;
import com.privenex.porting.PLSQLiteOpenHelper;
import com.privenex.porting.db.DBColumn;
import com.privenex.porting.db.DBColumnType;
import com.privenex.porting.db.DBTable;

public class WebFileManager {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile WebFileManager mWebFileManager;

	/**
	 * Set once by the private constructor and shared by every query method, which each open and
	 * close a database through it.
	 */
	private static WebFileDBHelper mWebFileDBHelper;

	/**
	 * Number of rows shrinkDataBase keeps, chosen by most recent accessTime.
	 */
	private static final int MAX_KEEPING_FILE_COUNT 	= 4096;
	/**
	 * Sentinels that checkDuplicateFile returns in place of a primary key: -1 when no row matches,
	 * -2 when opening or querying failed.
	 */
	private static final int DUPLICATE_CHECK_NOTDUP 	= -1;
	private static final int DUPLICATE_CHECK_ERROR 		= -2;

	private WebFileManager(Context context) {
		mWebFileDBHelper = new WebFileDBHelper(context);
	}

	/**
	 * Only the context from the first call is used; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static WebFileManager getInstance(Context context) {
		if (mWebFileManager == null) {
			synchronized (WebFileManager.class) {
				if (mWebFileManager == null) {
					mWebFileManager = new WebFileManager(context);
				}
			}
		}
		return mWebFileManager;
	}

	// Doubles double quotes so a value cannot leave its double-quoted SQL literal
	private static String escapeSql(Object value) {
		// For example a"b becomes a""b, and String.valueOf turns a null value into the text null.
		return String.valueOf(value).replace("\"", "\"\"");
	}

	private String getExtSubQuery(String ext) {
		// An empty extension requires both ext and webExt to be empty; otherwise a match in either
		// column counts. The result is appended straight after the caller's WHERE clause.
		String extSubQuery = (ext.equals("") || ext.length() == 0) ? "AND ext = \"\"" + "AND webExt = \"\"" :	"AND (" +
			"          ext = \"" + escapeSql(ext) + "\"" +
			"       OR" +
			"           webExt = \"" + escapeSql(ext) + "\")";

		return extSubQuery;
	}

	/**
	 * Splits pathFile into folder, base name and extension: "/docs/report.pdf" gives path "/docs",
	 * name "report", ext "pdf"; "/a.txt" gives path "/"; "notes" gives path "", name "notes", ext
	 * "".
	 */
	public boolean isExistWebFile(int serviceType, String userId, String pathFile) {
		if (pathFile == null || pathFile.length() == 0 || pathFile.equals("/")) {
			return false;
		}

		String path;
		String file = pathFile;
		int sepIndex = pathFile.lastIndexOf("/");
		if (sepIndex < 0) {
			path = "";
		} else {
			path = pathFile.substring(0, sepIndex);
			file = pathFile.substring(sepIndex + 1);
			if (path == null || path.length() == 0) {
				path = "/";
			}
		}

		String name = file;
		String ext = "";
		int extIndex = file.lastIndexOf(".");
		// A dot counts only if it is not the first character and lies within the last five
		// characters, so extensions are at most four characters: "archive.backup" has its dot at
		// 7, below 14 - 5 = 9, so it keeps no extension and ".bashrc" has none either.
		if (extIndex > 0
				&& extIndex >= (file.length() - 5)) {
			ext = file.substring(extIndex + 1);
			// For "a." the extension is empty, so the name keeps its trailing dot.
			if (ext.length() != 0)
				name = file.substring(0, extIndex);
		}

		return isExistWebFile(serviceType, userId, path, name, ext);
	}

	private boolean isExistWebFile(int serviceType, String userId, String path, String name, String ext) {
		boolean bRet = false;

		// LOWER on both sides makes each field comparison case-insensitive; serviceType is
		// compared as text.
		String strQuery = "SELECT *" +
				 "   FROM " + WebFileDBHelper.WEB_FILE_TABLE_NAME +
				 "  WHERE LOWER(" + WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE + ") = LOWER(\"" + serviceType + "\")"+
				 "    AND LOWER(" + WebFileDBHelper.WEB_FILE_DB_FIELD_USERID + ") = LOWER(\"" + escapeSql(userId) + "\")" +
				 "    AND LOWER(" + WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + ") = LOWER(\"" + escapeSql(path) + "\")" +
				 "    AND LOWER(" + WebFileDBHelper.WEB_FILE_DB_FIELD_NAME + ") = LOWER(\"" + escapeSql(name) + "\") ";

		// Trimming runs before every lookup and opens and closes its own database.
		shrinkDataBase();

		PLSQLiteDatabase db = null;

		try {
			db = mWebFileDBHelper.getReadableDatabaseEx();
			try (Cursor cursor = db.rawQuery(strQuery + getExtSubQuery(ext), null)) {
				// Any single matching row is enough to report the file as existing.
				if (cursor.moveToNext()) {
					bRet = true;
				}
			} catch (Exception e) {
				CMLog.trace(e.getStackTrace());
			}
		} catch (Exception e) {
			CMLog.trace(e.getStackTrace());
		} finally {
			// The helper is closed after every call, so the next call reopens the database.
			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();
			if (db != null)
				db.close();
		}

		return bRet;
	}

	private void shrinkDataBase() {
		// Deletes every row outside the 4096 with the largest accessTime; SQLite sorts NULL
		// accessTime last under DESC, so those rows go first.
		final String strQuery = "DELETE" +
								"   FROM " + WebFileDBHelper.WEB_FILE_TABLE_NAME +
								"  WHERE " + WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY + " NOT IN" +
								"       (SELECT " + WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY +
								"         FROM " + WebFileDBHelper.WEB_FILE_TABLE_NAME +
								"         ORDER BY " + WebFileDBHelper.WEB_FILE_DB_FIELD_DATE_ACCESSED + " DESC LIMIT " + MAX_KEEPING_FILE_COUNT + ")";

		PLSQLiteDatabase db = null;

		try {
			db = mWebFileDBHelper.getWritableDatabaseEx();
			db.execSQL(strQuery);
		} catch (Exception e) {
			CMLog.trace(e.getStackTrace());
		} finally {
			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();
			if (db != null)
				db.close();
		}
	}

	/**
	 * Nothing is deleted when no row matches or the lookup failed.
	 */
	public void deleteFile(FileListItem fileListItem, String userId) {
		int duplicateCheckResult = checkDuplicateFile(fileListItem, userId);
		if (duplicateCheckResult == DUPLICATE_CHECK_NOTDUP || duplicateCheckResult == DUPLICATE_CHECK_ERROR)
			return;

		String strQuery = "DELETE" +
						 "   FROM " + WebFileDBHelper.WEB_FILE_TABLE_NAME +
						 "  WHERE " +  WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY + "=" + duplicateCheckResult;

		PLSQLiteDatabase db = null;

		try {
			db = mWebFileDBHelper.getWritableDatabaseEx();
			db.execSQL(strQuery);
		} catch (Exception e) {
			CMLog.trace(e.getStackTrace());
		} finally {
			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();
			if (db != null)
				db.close();
		}
	}

	/**
	 * Matches all eight fields exactly and case-sensitively, and returns the _id of the first
	 * matching row, -1 when none matches, or -2 when an exception occurred.
	 */
	private int checkDuplicateFile(FileListItem fileListItem, String userId) {
		int dbPkey = DUPLICATE_CHECK_ERROR;

		String strQuery = "SELECT *" +
					 "   FROM " + WebFileDBHelper.WEB_FILE_TABLE_NAME +
					 " WHERE " + WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE + "= \"" + escapeSql(fileListItem.serviceType) + "\"" +
					 "    AND " + WebFileDBHelper.WEB_FILE_DB_FIELD_USERID + " = \"" + escapeSql(userId) + "\"" +
					 "    AND " + WebFileDBHelper.WEB_FILE_DB_FIELD_FILEID + " = \"" + escapeSql(fileListItem.fileId) + "\"" +
					 "    AND " + WebFileDBHelper.WEB_FILE_DB_FIELD_PARENT_FILEID + " = \"" + escapeSql(fileListItem.parentFileId) + "\"" +
					 "    AND " + WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " = \"" + escapeSql(fileListItem.path) + "\"" +
					 "    AND " + WebFileDBHelper.WEB_FILE_DB_FIELD_NAME + " = \"" + escapeSql(fileListItem.name) + "\"" +
					 "    AND " + WebFileDBHelper.WEB_FILE_DB_FIELD_EXT + " = \"" + escapeSql(fileListItem.ext) + "\"" +
					 "    AND " + WebFileDBHelper.WEB_FILE_DB_FIELD_WEBEXT + " = \"" + escapeSql(fileListItem.webExt) + "\" ";

		PLSQLiteDatabase db = null;

		try {
			db = mWebFileDBHelper.getReadableDatabaseEx();
			try (Cursor cursor = db.rawQuery(strQuery, null)) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					// If the _id column is absent, getIndex yields -1 and getInt throws, which
					// leaves the result at -2.
					dbPkey = cursor.getInt(getIndex(cursor, WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY));
				} else {
					dbPkey = DUPLICATE_CHECK_NOTDUP;
				}
			} catch (Exception e) {
				CMLog.trace(e.getStackTrace());
			}
		} catch (Exception e) {
			CMLog.trace(e.getStackTrace());
		} finally {
			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();
			if (db != null)
				db.close();
		}

		return dbPkey;
	}

	/**
	 * Returns -1 for a null cursor, as getColumnIndex also does for an unknown column.
	 */
	private int getIndex(Cursor cursor, String fieldName) {
		if (cursor == null) {
			return -1;
		}

		return cursor.getColumnIndex(fieldName);
	}

	public class WebFileDBHelper extends PLSQLiteOpenHelper {
		public static final String  WEB_FILE_DB_NAME = "PrivenexWebStorageFiles.db";
		public static final int 	WEB_FILE_DB_VERSION = 3;

		// Web file table name
		public static final String WEB_FILE_TABLE_NAME = "WebFiles";
		// Web file table construction information in Database
		public static final String WEB_FILE_DB_FIELD_PKEY = "_id";
		public static final String WEB_FILE_DB_FIELD_SERVICE = "serviceType";
		public static final String WEB_FILE_DB_FIELD_USERID = "userId";
		public static final String WEB_FILE_DB_FIELD_FILEID = "fileId";
		public static final String WEB_FILE_DB_FIELD_PARENT_FILEID = "parentFileId";
		public static final String WEB_FILE_DB_FIELD_SOURCE = "contentSrc";
		public static final String WEB_FILE_DB_FIELD_ISFOLDER = "isFolder";
		public static final String WEB_FILE_DB_FIELD_ISFAVORITE = "isFavorite";
		public static final String WEB_FILE_DB_FIELD_PATH = "path";
		public static final String WEB_FILE_DB_FIELD_NAME = "name";
		public static final String WEB_FILE_DB_FIELD_EXT = "ext";
		public static final String WEB_FILE_DB_FIELD_WEBEXT = "webExt";

		public static final String WEB_FILE_DB_FIELD_SIZE = "size";
		public static final String WEB_FILE_DB_FIELD_DATE_MODIFIED = "updateTime";
		/**
		 * shrinkDataBase orders rows by this column to decide which to keep.
		 */
		public static final String WEB_FILE_DB_FIELD_DATE_ACCESSED = "accessTime";

		public WebFileDBHelper(Context context) {
			super(context, WEB_FILE_DB_NAME, null, WEB_FILE_DB_VERSION);
		}

		@Override
		protected DBTable getTable() {
			// Column list used to create the table.
			return new DBTable(WEB_FILE_TABLE_NAME,
					new DBColumn(WEB_FILE_DB_FIELD_SERVICE, DBColumnType.INTEGER),
					new DBColumn(WEB_FILE_DB_FIELD_USERID, DBColumnType.TEXT),
					new DBColumn(WEB_FILE_DB_FIELD_FILEID, DBColumnType.TEXT),
					new DBColumn(WEB_FILE_DB_FIELD_PARENT_FILEID, DBColumnType.TEXT),
					new DBColumn(WEB_FILE_DB_FIELD_SOURCE, DBColumnType.TEXT),
					new DBColumn(WEB_FILE_DB_FIELD_ISFOLDER, DBColumnType.INTEGER),
					new DBColumn(WEB_FILE_DB_FIELD_ISFAVORITE, DBColumnType.INTEGER),
					new DBColumn(WEB_FILE_DB_FIELD_PATH, DBColumnType.TEXT),
					new DBColumn(WEB_FILE_DB_FIELD_NAME, DBColumnType.TEXT),
					new DBColumn(WEB_FILE_DB_FIELD_EXT, DBColumnType.TEXT),
					new DBColumn(WEB_FILE_DB_FIELD_WEBEXT, DBColumnType.TEXT),
					new DBColumn(WEB_FILE_DB_FIELD_SIZE, DBColumnType.LONG),
					new DBColumn(WEB_FILE_DB_FIELD_DATE_MODIFIED, DBColumnType.LONG),
					new DBColumn(WEB_FILE_DB_FIELD_DATE_ACCESSED, DBColumnType.LONG)
					);
		}
	}
}
