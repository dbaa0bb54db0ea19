/*
 * Routes every logging and analytics call from the static methods to one replaceable IO2Log
 * implementation held in instance. The default implementation writes everything to the imported
 * Log. Its analytics calls become debug lines tagged O2Log, and its println folds an optional
 * throwable's stack trace into the message. Each static method reads the field at call time, so
 * assigning another IO2Log to instance redirects every later call.
 */
package com.valroro.o2.api;

import citrix.android.util.Log;

/**
 * The singleton utility class used to provide logging information.
 * <p>
 * The default implementation just delegates to {@link Log}, however all calls eventually get
 * routed to O2Log so that custom functionality can be added here if needed.
 *
 */
public final class O2Log
{
	/**
	 * The field is public and non-final so callers can swap it, and the new value takes effect on
	 * the next call. Setting it to null makes every static method throw a NullPointerException.
	 */
	public static IO2Log instance = new IO2Log() {
		public void analyticsDimension(int dimensionId, String value) {
			Log.d("O2Log", "Dimension Index=" + dimensionId + " Value=" + value);
		}
		public void analyticsEvent(String category, String action, String label, Long value) {
			Log.d("O2Log", "Event Category=" + category + " Action=" + action + " Label=" + label + " Value=" + value);
		}
		public void analyticsMetric(int metricId, float value) {
			Log.d("O2Log", "Metric Index=" + metricId + " Value=" + value);
		}
		public void analyticsScreenName(String screenName) {
			Log.d("O2Log", "Screen Name=" + screenName);
		}
		public void caughtException(Throwable exception) {
			println(5, "O2Log", "caught exception", exception);
		}
		// With a throwable, its stack trace is appended after a newline, so the message and the
		// trace arrive as one log entry. Without one, only the message is logged.
		public void println(int priority, String tag, String message, Throwable t) {
			Log.println(priority, tag, t != null
					? message + '\n' + Log.getStackTraceString(t)
					: message);
		}
		public void put(String key, Object value) {
			Log.println(5, "O2Log", "key=" + key + " value='" + value + "'");
		}
	};
	
	private O2Log() { }
	
	public static void analyticsDimension(int dimensionId, String value) {
		instance.analyticsDimension(dimensionId, value);
	}
	
	public static void analyticsEvent(String category, String action, String label, Long value) {
		instance.analyticsEvent(category, action, label, value);
	}
	
	public static void analyticsMetric(int metricId, float value) {
		instance.analyticsMetric(metricId, value);
	}
	
	public static void analyticsScreenName(String screenName) {
		instance.analyticsScreenName(screenName);
	}
	
	public static void caughtException(Throwable exception)
	{
		instance.caughtException(exception);
	}
	
	/**
	 * Priorities 3, 4, 5 and 6 equal android.util.Log's DEBUG, INFO, WARN and ERROR.
	 * caughtException and put also log at 5.
	 */
	public static void d(String tag, String message)
	{
		instance.println(3, tag, message, null);
	}

	public static void d(String tag, String message, Throwable error)
	{
		instance.println(3, tag, message, error);
	}

	public static void e(String tag, String message)
	{
		instance.println(6, tag, message, null);
	}

	public static void e(String tag, String message, Throwable error)
	{
		instance.println(6, tag, message, error);
	}

	public static void i(String tag, String message)
	{
		instance.println(4, tag, message, null);
	}

	public static void i(String tag, String message, Throwable error)
	{
		instance.println(4, tag, message, error);
	}

	public static void w(String tag, String message)
	{
		instance.println(5, tag, message, null);
	}

	public static void w(String tag, String message, Throwable error)
	{
		instance.println(5, tag, message, error);
	}
}
