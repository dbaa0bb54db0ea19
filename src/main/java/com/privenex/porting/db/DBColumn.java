/*
 * Describes one table column as a name plus SQL type and constraint keywords, which DBTable
 * splices into CREATE TABLE and ALTER TABLE statements.
 */
package com.privenex.porting.db;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DBColumn {
	private String mName;
	public List<DBColumnType> mType;

	public DBColumn(String name, DBColumnType... properties) {
		mType = new ArrayList<DBColumnType>();

		mName = name;
		for (DBColumnType property : properties) {
			mType.add(property);
		}
	}

	public String getName() {
		return mName;
	}

	/**
	 * Joins the keywords in the given order with single spaces, so TEXT and NOT_NULL give "TEXT
	 * NOT NULL"; with no keywords it returns null and callers write the bare name.
	 */
	public String getType() {
		String type = null;

		for (DBColumnType property : mType) {
			if (TextUtils.isEmpty(type))
				type = property.getType();
			else
				type += " " + property.getType();
		}

		return type;
	}
}
