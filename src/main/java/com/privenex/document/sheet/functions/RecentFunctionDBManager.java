/*
 * Keeps a list of recently used sheet functions in a SQLite table. Each row holds a title, its
 * definition and a last-used time in milliseconds. writeRecentFunctionTable first asks
 * isExistFunction whether the title is stored, then either refreshes that row's time or inserts a
 * new row. readRecentFunctions returns the rows newest first. Each method opens its own connection
 * and closes it in finally, and the nested helper defines the table and seeds it with four common
 * functions.
 */
package com.privenex.document.sheet.functions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privenex.base.CMLog;
import com.privenex.porting.PLSQLiteDatabase;
import com.privenex.porting.PLSQLiteOpenHelper;
import com.privenex.porting.db.DBColumn;
import com.privenex.porting.db.DBColumnType;
import com.privenex.porting.db.DBTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

public class RecentFunctionDBManager {
	
	/**
	 * Stays null with the no-argument constructor; every database method goes through it, so only
	 * instances built with a Context can reach the database.
	 */
	private RecentFunctionDBHelper mRecentFunctionDBHelper = null;
	
	public RecentFunctionDBManager() {
		
	}
	
	public RecentFunctionDBManager(Context context) {
		mRecentFunctionDBHelper = new RecentFunctionDBHelper(context);
	}
	
	
	public boolean writeRecentFunctionTable(String sTitle, String sDefinition) {

		PLSQLiteDatabase db = null;
		try {
			// The lookup opens and closes its own connection before the writable one is taken. If
			// the lookup fails it reports false, which leads to an insert.
			boolean bIsExistFunction = isExistFunction(sTitle);
			db = mRecentFunctionDBHelper.getWritableDatabaseEx();
			
			long lCurrent = System.currentTimeMillis();
			
			// A known title only gets a new time and keeps its stored definition; that newer time
			// moves it to the front of readRecentFunctions.
			if (bIsExistFunction == true) {
				ContentValues values = new ContentValues();
				values.put(RecentFunctionDBHelper.RECENT_FUNTION_DB_FIELD_DATE, lCurrent);
				db.update(RecentFunctionDBHelper.RECENT_FUNCTION_TABLE_NAME, values, RecentFunctionDBHelper.RECENT_FUNTION_DB_FIELD_TITLE + "=?", new String[] { sTitle });
			} else {
				ContentValues values = new ContentValues();
				values.put(RecentFunctionDBHelper.RECENT_FUNTION_DB_FIELD_TITLE, sTitle);
				values.put(RecentFunctionDBHelper.RECENT_FUNTION_DB_FIELD_DEFINITION, sDefinition);
				values.put(RecentFunctionDBHelper.RECENT_FUNTION_DB_FIELD_DATE, lCurrent);
				
				db.insert(RecentFunctionDBHelper.RECENT_FUNCTION_TABLE_NAME, null, values);
			}
			// Returns true after either statement; any exception is logged and gives false.
			return true;
		} catch(Exception e){
			CMLog.trace(new Throwable().getStackTrace());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}
	
	
	private boolean isExistFunction(String sTitle) {
		PLSQLiteDatabase db = null;
		try {
			db = mRecentFunctionDBHelper.getReadableDatabaseEx();
			// The title is bound as a parameter, and any matching row counts, so duplicate titles
			// still return true.
			try (Cursor cursor = db.rawQuery("SELECT * FROM " + RecentFunctionDBHelper.RECENT_FUNCTION_TABLE_NAME + " WHERE " + RecentFunctionDBHelper.RECENT_FUNTION_DB_FIELD_TITLE + "=?", new String[] { sTitle })) {
				if (cursor != null) {
					int count = cursor.getCount(); 
					if (count > 0) {
						return true;
					}
				}
			}catch (Exception e) {
				CMLog.trace(e.getStackTrace());
			}
			return false;
		} catch(Exception e){
			CMLog.trace(e.getStackTrace());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;		
	}

	
	public ArrayList<TreeMap<String, String>> readRecentFunctions() {
		ArrayList<TreeMap<String, String>> recentFunctions = new ArrayList<TreeMap<String, String>>();
		recentFunctions.clear();
		
		PLSQLiteDatabase db = null;
		try {
			db = mRecentFunctionDBHelper.getReadableDatabaseEx();
			
			// Sorted ascending by date and reversed below, so the most recently used function
			// comes first; on a failure, whatever rows were already read are returned, possibly
			// none.
			try(Cursor cursor = db.rawQuery("SELECT " + RecentFunctionDBHelper.RECENT_FUNTION_DB_FIELD_TITLE + ", " + RecentFunctionDBHelper.RECENT_FUNTION_DB_FIELD_DEFINITION + " FROM " + RecentFunctionDBHelper.RECENT_FUNCTION_TABLE_NAME + " ORDER BY " + RecentFunctionDBHelper.RECENT_FUNTION_DB_FIELD_DATE, null)) {
				while (cursor.moveToNext()) { 
					String sTitle = cursor.getString(0);
					String sDefinitio = cursor.getString(1);
					
					TreeMap<String, String> data = new TreeMap<String, String>();
					data.put("title", sTitle);
					data.put("definition", sDefinitio);
					recentFunctions.add(data);
				}
			}catch (Exception e) {
				CMLog.trace(e.getStackTrace());
			}
		} catch(Exception e){
			CMLog.trace(e.getStackTrace());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		Collections.reverse(recentFunctions);
		
		return recentFunctions;
	}
	
	
	/**
	 * TreeMap equality compares key and value pairs, so a map holding the same title and
	 * definition matches a stored row whatever its time.
	 */
	public boolean IsDuplication(TreeMap<String, String> data) {
		ArrayList<TreeMap<String, String>> recentFunctions = readRecentFunctions();

		return recentFunctions.contains(data);
	}
	
	
	public class RecentFunctionDBHelper extends PLSQLiteOpenHelper {
		
		public static final int RECENT_FUNCTION_DB_VERSION			= 3;				/**< DB 버전*/
		public static final String RECENT_FUNCTION_DB_NAME			= "PORecentFunctions.db";					/**< DB이름*/
		public static final String RECENT_FUNCTION_TABLE_NAME		= "RecentFunctions";						/**< Recent Function Table 이름*/
		
		public static final String RECENT_FUNCTION_DB_FIELD_PKEY	= "_id";									/**< Primary Key*/
		public static final String RECENT_FUNTION_DB_FIELD_TITLE	= "title";									/**< 최근 함수 타이틀 */
		public static final String RECENT_FUNTION_DB_FIELD_DEFINITION = "definition";							/**< 최근 함수 정의 */
		public static final String RECENT_FUNTION_DB_FIELD_DETAIL	= "detail";									/**< 최근 함수 상세 */
		public static final String RECENT_FUNTION_DB_FIELD_DATE	= "date";											/**< 최근 함수 날짜 */
		public static final String RECENT_FILE_DB_FIELD_DRM_TYPE	= "drm_type";								/**< 최근 함수 파일 DRM타입 */

		
		/**
		 * 생성자
		 * @param context
		 */
	    public RecentFunctionDBHelper(Context context) {
	    	super(context, RECENT_FUNCTION_DB_NAME, null, RECENT_FUNCTION_DB_VERSION);
	    }
		
	    @Override
		protected void onCreate(PLSQLiteDatabase db) {
	    	// Seeds the four default functions from onCreate.
	    	initializeRecentFunctionList(db);
	    }
	    
		@Override
		protected DBTable getTable() {
			// Only these four columns are declared; the date column holds System.currentTimeMillis
			// values that drive the ordering.
			DBTable table = new DBTable(RECENT_FUNCTION_TABLE_NAME,
										new DBColumn(RECENT_FUNTION_DB_FIELD_TITLE, DBColumnType.TEXT),
										new DBColumn(RECENT_FUNTION_DB_FIELD_DEFINITION, DBColumnType.TEXT),
										new DBColumn(RECENT_FUNTION_DB_FIELD_DETAIL, DBColumnType.TEXT),
										new DBColumn(RECENT_FUNTION_DB_FIELD_DATE, DBColumnType.LONG));
			return table;
		}
		
		
		public void initializeRecentFunctionList(PLSQLiteDatabase db) {
			String[] titleArray = {"SUM", "AVERAGE", "MAX", "MIN"};
			String[] definitionArray = {"SUM(number1[,number2],...)", "AVERAGE(number1[,number2],...)", "MAX(number1[,number2],...)", "MIN(number1[,number2],...)"};
			long lDate = System.currentTimeMillis();
			
			ContentValues values = new ContentValues();
			// Inserted from MIN back to SUM, all with one shared timestamp; a failed insert is
			// logged and the loop goes on to the next title.
			for ( int i = titleArray.length-1; i > -1; i-- ) {
				values.clear();
				values.put(RecentFunctionDBHelper.RECENT_FUNTION_DB_FIELD_TITLE, titleArray[i]);
			    values.put(RecentFunctionDBHelper.RECENT_FUNTION_DB_FIELD_DEFINITION, definitionArray[i]);
			    values.put(RecentFunctionDBHelper.RECENT_FUNTION_DB_FIELD_DATE, lDate);
				
			    try{
					db.insert(RecentFunctionDBHelper.RECENT_FUNCTION_TABLE_NAME, null, values);
					
				} catch(Exception e) {
					CMLog.e("RecentFunctionDBManager", "Insert initial FunctionList fail, title : " + titleArray[i]);
				}
			}
		}

	}
}
