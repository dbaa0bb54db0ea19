/*
 * Static logging front for the "http" tag; debug prefixes uptime milliseconds and thread name,
 * info logs at error level, and neither method checks enabled itself.
 */
package com.pelvaro.http.ssl;

import android.os.SystemClock;

import com.pelvaro.LogHelper;

public class Log2 {
	public static boolean enabled = true;

	public static void debug(String msg) {
		LogHelper.verbose("http", SystemClock.uptimeMillis() + " " + Thread.currentThread().getName() + " " + msg);
	}

	public static void info(String msg) {
		LogHelper.error("http", msg);
	}

	public static void setEnabled(boolean enabled) {
		Log2.enabled = enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
