/*
 * Static helpers that go through the citrix Context wrapper. One reads a string resource and
 * returns an empty string when the context or its resources are null. The other finds the current
 * process name by matching this pid against the running app processes.
 */
package com.pelvaro.mvpn.helper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessInfoHelper {

	static public String getStringResource(Context context, int resId) {
		String result = "";
		if (context != null && citrix.android.content.Context.getResources(context) != null) {
			result = citrix.android.content.Context.getResources(context).getString(resId);
		}
		return result;
	}



	/**
	 *  Gets  current process name
	 * @param context  context
	 * @return   current process name
	 */

	public static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		// Stays empty when the process list is null or no entry has this pid.
		String ret = "";
		ActivityManager manager = (ActivityManager) citrix.android.content.Context.getSystemService(context, Context.ACTIVITY_SERVICE);
		List< ActivityManager.RunningAppProcessInfo > runningApps = manager.getRunningAppProcesses();
		if (runningApps != null) {
			for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
				if (procInfo.pid == pid) {
					ret = procInfo.processName;
					break;
				}
			}
		}
		return ret;
	}
}
