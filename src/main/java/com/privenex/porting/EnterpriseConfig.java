/*
 * Fixed enterprise policy answers: each query returns a constant, and the setter and the event
 * sender do nothing.
 */
package com.privenex.porting;

import android.content.Context;

public class EnterpriseConfig {
	private interface CONFIG_TYPE {
		int ENT_GALLERY = 1;
		int ENT_CAMERA = 2;
		int ENT_HYPERLINK = 3;
		int ENT_PRINT = 4;
		int ENT_COPY_PASTE = 5;
	}

	static protected int getServieListCount(int type, Context context) {
		return 0;
	}

	/**
	 * Copy and paste (type 5) is reported as disabled; every other type, including unknown ones,
	 * is reported as enabled.
	 */
	static protected boolean getBooleanConfigData(int type) {
		switch (type) {
		case CONFIG_TYPE.ENT_COPY_PASTE:
			return false;
		default:
			return true;
		}
	}
	
	static protected String getStringConfigData(int type) {
		return null;
	}

	static protected void setConfigData(int type, Object oData) {
	}

	static protected void sendEvent(int type, Context context) {
	}

}
