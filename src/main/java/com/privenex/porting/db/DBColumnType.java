/*
 * Maps each column keyword to its SQL spelling, such as NOT_NULL to "NOT NULL".
 */
package com.privenex.porting.db;

public enum DBColumnType {
	INTEGER("INTEGER"), TEXT("TEXT"), UNIQUE("UNIQUE"), NOT_NULL("NOT NULL"), LONG("LONG"), BLOB("BLOB"), REAL("REAL"), NUMERIC("NUMERIC");

	private String mType = "TEXT";

	private DBColumnType(String type) {
		mType = type;
	}

	public String getType() {
		return mType;
	}
}
