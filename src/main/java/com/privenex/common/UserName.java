/*
 * Reads and writes the document author name as a string preference under key 217 in the
 * RuntimeConfig singleton, falling back to the app's default author string when none is stored.
 */
package com.privenex.common;

import android.content.Context;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.polarisoffice6.R;

public class UserName {
	
	public static String getDocAuthor(Context context)
	{
		RuntimeConfig 		runtimeConfig = RuntimeConfig.getInstance();
		return runtimeConfig.getStringPreference(context, 217, citrix.android.content.Context.getString(context, R.string.app_default_author));
	}
	
	public static void setDocAuthor(Context context, String name)
	{
		RuntimeConfig.getInstance().setStringPreference(context, 217, name);
	}
}
