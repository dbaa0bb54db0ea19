/*
 * Creates a SQLite table from declared columns and keeps an existing table's schema in step with
 * them. createTable checks sqlite_master first. A new table gets an _id INTEGER PRIMARY KEY
 * AUTOINCREMENT column followed by the declared ones. An existing table goes to upgradeTable,
 * which only adds missing columns and never drops or retypes existing ones.
 */
package com.privenex.porting.db;

import android.database.Cursor;

import com.privenex.porting.PLSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBTable {
	private List<DBColumn> mColumn;
	private String mTableName;

	public DBTable(String tableName, DBColumn... columns) {
		mColumn = new ArrayList<DBColumn>();

		mTableName = tableName;
		for (DBColumn column : columns) {
			mColumn.add(column);
		}
	}

	/**
	 * True when sqlite_master lists a table with this exact name; a null cursor counts as absent.
	 */
	private boolean isExistTable(PLSQLiteDatabase db) {
		boolean exist = false;

		StringBuilder query = new StringBuilder("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = '" + getTableName() + "'");

		Cursor cursor = db.rawQuery(query.toString(), null);
		if (cursor != null) {
			exist = (cursor.getCount() > 0);
			cursor.close();
		}

		return exist;
	}

	public void createTable(PLSQLiteDatabase db) {
		// 이미 테이블이 존재한다면 새롭게 컬럼을 추가하여 기존 테이블을 업그레이드 한다.
		if (isExistTable(db)) {
			upgradeTable(db);
			return;
		}

		// Example: a table "files" with columns name (TEXT) and size (INTEGER) gives "CREATE TABLE
		// IF NOT EXISTS files (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, size INTEGER)",
		// with the closing parenthesis added after the last column.
		StringBuilder query = new StringBuilder("CREATE TABLE IF NOT EXISTS " + getTableName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		for (int i = 0; i < mColumn.size(); i++) {
			DBColumn column = mColumn.get(i);
			String type = null;

			query.append(column.getName());
			if ((type = column.getType()) != null) {
				query.append(" ");
				query.append(type);
			}

			if (i == mColumn.size() - 1)
				query.append(")");
			else
				query.append(", ");
		}

		db.execSQL(query.toString());
	}

	public void upgradeTable(PLSQLiteDatabase db) {
		String type;
		Cursor cursor;

		// 테이블의 컬럼들을 모두 얻어와 새롭게 추가된 컬럼만 연산한다.
		cursor = db.query(getTableName(), null, null, null, null, null, null);
		if (cursor != null) {
			try {
			for (DBColumn column : mColumn) {
				// The cursor's column names reflect the current schema, so only a declared column
				// missing from it gets an ALTER TABLE ADD COLUMN; the finally block closes the
				// cursor even when execSQL throws.
				if (cursor.getColumnIndex(column.getName()) != -1) {
					continue;
				}

				StringBuilder query = new StringBuilder("ALTER TABLE " + getTableName() + " ADD COLUMN " + column.getName());
				if ((type = column.getType()) != null) {
					query.append(" ");
					query.append(type);
				}

				db.execSQL(query.append(";").toString());
			}
			} finally {
				cursor.close();
			}
		}
	}

	private String getTableName() {
		return mTableName;
	}
}
