/*
 * Routes android.util.Log-style static calls into the SDK logger: every call looks up its tag's
 * Logger through Logger.getLogger and passes the tag along again, so what gets filtered and where
 * it goes is up to that Logger. isLoggable answers from the same shared level that Logger holds,
 * without asking any Logger.
 */
package com.pelvaro.sdk.logging.api;

/**
 * android.util.Log's shape over the SDK logger: each call goes to the tag's Logger at the matching
 * level (wtf = critical, e = error, w = warning, i = info, d = debug1, v = detail).
 */
public final class Log {
    private Log() {
    }

    public static void wtf(String tag, String message) {
        Logger.getLogger(tag).critical(tag, message);
    }

    public static void wtf(String tag, String message, Throwable t) {
        Logger.getLogger(tag).critical(tag, message, t);
    }

    public static void e(String tag, String message) {
        Logger.getLogger(tag).error(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Logger.getLogger(tag).error(tag, message, t);
    }

    public static void w(String tag, String message) {
        Logger.getLogger(tag).warning(tag, message);
    }

    public static void w(String tag, String message, Throwable t) {
        Logger.getLogger(tag).warning(tag, message, t);
    }

    /**
     * The Throwable is turned into its stack trace text and sent as the message, so the logger
     * gets no Throwable argument.
     */
    public static void w(String tag, Throwable t) {
        Logger.getLogger(tag).warning(tag, getStackTraceString(t));
    }

    public static void i(String tag, String message) {
        Logger.getLogger(tag).info(tag, message);
    }

    public static void i(String tag, String message, Throwable t) {
        Logger.getLogger(tag).info(tag, message, t);
    }

    public static void d(String tag, String message) {
        Logger.getLogger(tag).debug1(tag, message);
    }

    public static void d(String tag, String message, Throwable t) {
        Logger.getLogger(tag).debug1(tag, message, t);
    }

    public static void v(String tag, String message) {
        Logger.getLogger(tag).detail(tag, message);
    }

    /** An android.util.Log priority is loggable when its SDK level is within the level set on Logger. */
    public static boolean isLoggable(String tag, int priority) {
        Logger.LoggerLevel level;
        // Uses >= rather than == so that any priority above ASSERT also counts as CRITICAL.
        if (priority >= android.util.Log.ASSERT) {
            level = Logger.LoggerLevel.CRITICAL;
        } else if (priority == android.util.Log.ERROR) {
            level = Logger.LoggerLevel.ERROR;
        } else if (priority == android.util.Log.WARN) {
            level = Logger.LoggerLevel.WARNING;
        } else if (priority == android.util.Log.INFO) {
            level = Logger.LoggerLevel.INFO;
        } else if (priority == android.util.Log.DEBUG) {
            level = Logger.LoggerLevel.DEBUG1;
        } else {
            level = Logger.LoggerLevel.DETAIL;
        }
        // A higher ordinal means more verbose. For example, DEBUG maps to DEBUG1 (ordinal 5),
        // which against the default DETAIL (4) gives 5 <= 4, false, while VERBOSE maps to DETAIL
        // (4) and is loggable.
        return level.ordinal() <= Logger.getLoggerLevel().ordinal();
    }

    public static String getStackTraceString(Throwable t) {
        return android.util.Log.getStackTraceString(t);
    }
}
