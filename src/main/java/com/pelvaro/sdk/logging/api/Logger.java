/*
 * Holds the logging state that every tag's logger shares, in volatile statics so that a change
 * made on one thread is seen by later log calls on others: the global level, which starts at
 * DETAIL, and a native library failure flag. Instances come from CtxLogger.forTag, and subclasses
 * supply the per-level methods, while this class builds enter/exit trace lines on top of detail.
 * Level numbers from outside are clamped into the enum before setLoggerLevel stores them.
 */
package com.pelvaro.sdk.logging.api;

import com.pelvaro.sdk.logging.ctxlog.CtxLogger;
import com.pelvaro.worx.sdk.CtxLog;

import java.util.Arrays;

/**
 * The SDK's logger: one instance per tag (CtxLogger), levels from CRITICAL down to DEBUG10, and
 * enter/exit tracing written at the DETAIL level.
 */
public abstract class Logger {
    /** Level numbers are the ordinals (0 = CRITICAL ... 14 = DEBUG10), the numbers the native logger takes. */
    public enum LoggerLevel {
        /**
         * The order is the contract: LogHandler and Log.isLoggable treat a higher ordinal as more
         * verbose, so reordering or inserting a level changes both filtering and level numbers.
         */
        CRITICAL, ERROR, WARNING, INFO, DETAIL,
        DEBUG1, DEBUG2, DEBUG3, DEBUG4, DEBUG5, DEBUG6, DEBUG7, DEBUG8, DEBUG9, DEBUG10
    }

    /**
     * This class only stores and reads the flag, and does nothing different itself when it is set.
     */
    private static volatile boolean nativeLibFailure;
    /**
     * DETAIL is ordinal 4, the same as LoggingConstants.DEFAULT_LOG_LEVEL. It is one level for all
     * tags, not one per tag.
     */
    private static volatile LoggerLevel loggerLevel = LoggerLevel.DETAIL;

    /**
     * Used by enter and exit as the tag of their trace lines. It stays null unless a subclass
     * assigns it.
     */
    protected String tag;

    /**
     * Log looks up the logger this way on every message, so forTag runs once per log call.
     */
    public static Logger getLogger(String tag) {
        return CtxLogger.forTag(tag);
    }

    public static boolean isNativeLibFailure() {
        return nativeLibFailure;
    }

    public static void setNativeLibFailure(boolean failure) {
        nativeLibFailure = failure;
    }

    /** Maps a level number to its level; numbers past either end give the nearest level. */
    public static LoggerLevel getLoggerLevel(int level) {
        LoggerLevel[] levels = LoggerLevel.values();
        // Clamps before indexing, so no number throws: 20 gives min(14, 20) = 14, DEBUG10; -3
        // gives max(0, -3) = 0, CRITICAL; 4 gives DETAIL.
        return levels[Math.max(0, Math.min(levels.length - 1, level))];
    }

    public static LoggerLevel getLoggerLevel() {
        return loggerLevel;
    }

    /**
     * The number is clamped as above, and the field is static, so the new level applies at once to
     * every tag's logger.
     */
    public static void setLoggerLevel(int level) {
        loggerLevel = getLoggerLevel(level);
    }

    /** Writes out what the file log still holds in memory. */
    public static void flushCache() {
        CtxLog.flush();
    }

    public void enter(String method, Object... args) {
        // Arrays.deepToString prints nested arrays by their content: enter("open", "a", new
        // int[]{1, 2}) writes "Enter open [a, [1, 2]]", and a call with no arguments writes just
        // "Enter open". A null array, as opposed to null elements, would throw at args.length.
        detail(tag, "Enter " + method + (args.length == 0 ? "" : " " + Arrays.deepToString(args)));
    }

    public void exit(String method, Object... results) {
        detail(tag, "Exit " + method + (results.length == 0 ? "" : " " + Arrays.deepToString(results)));
    }

    public void entering(String method, Object... args) {
        enter(method, args);
    }

    public void exiting(String method, Object... results) {
        exit(method, results);
    }

    /**
     * Each level has the same four overloads, with or without an explicit tag and with or without
     * a Throwable. Log calls only the forms that take a tag.
     */
    public abstract void critical(String message);
    public abstract void critical(String tag, String message);
    public abstract void critical(String tag, String message, Throwable t);
    public abstract void critical(String message, Throwable t);
    public abstract void error(String message);
    public abstract void error(String tag, String message);
    public abstract void error(String tag, String message, Throwable t);
    public abstract void error(String message, Throwable t);
    public abstract void warning(String message);
    public abstract void warning(String tag, String message);
    public abstract void warning(String tag, String message, Throwable t);
    public abstract void warning(String message, Throwable t);
    public abstract void info(String message);
    public abstract void info(String tag, String message);
    public abstract void info(String tag, String message, Throwable t);
    public abstract void info(String message, Throwable t);
    public abstract void detail(String message);
    public abstract void detail(String tag, String message);
    public abstract void detail(String tag, String message, Throwable t);
    public abstract void detail(String message, Throwable t);
    public abstract void debug1(String message);
    public abstract void debug1(String tag, String message);
    public abstract void debug1(String tag, String message, Throwable t);
    public abstract void debug1(String message, Throwable t);
    public abstract void debug2(String message);
    public abstract void debug2(String tag, String message);
    public abstract void debug2(String tag, String message, Throwable t);
    public abstract void debug2(String message, Throwable t);
    public abstract void debug3(String message);
    public abstract void debug3(String tag, String message);
    public abstract void debug3(String tag, String message, Throwable t);
    public abstract void debug3(String message, Throwable t);
    public abstract void debug4(String message);
    public abstract void debug4(String tag, String message);
    public abstract void debug4(String tag, String message, Throwable t);
    public abstract void debug4(String message, Throwable t);
    public abstract void debug5(String message);
    public abstract void debug5(String tag, String message);
    public abstract void debug5(String tag, String message, Throwable t);
    public abstract void debug5(String message, Throwable t);
    public abstract void debug6(String message);
    public abstract void debug6(String tag, String message);
    public abstract void debug6(String tag, String message, Throwable t);
    public abstract void debug6(String message, Throwable t);
    public abstract void debug7(String message);
    public abstract void debug7(String tag, String message);
    public abstract void debug7(String tag, String message, Throwable t);
    public abstract void debug7(String message, Throwable t);
    public abstract void debug8(String message);
    public abstract void debug8(String tag, String message);
    public abstract void debug8(String tag, String message, Throwable t);
    public abstract void debug8(String message, Throwable t);
    public abstract void debug9(String message);
    public abstract void debug9(String tag, String message);
    public abstract void debug9(String tag, String message, Throwable t);
    public abstract void debug9(String message, Throwable t);
    public abstract void debug10(String message);
    public abstract void debug10(String tag, String message);
    public abstract void debug10(String tag, String message, Throwable t);
    public abstract void debug10(String message, Throwable t);
    public abstract void log(int priority, String message);
    public abstract void log(int priority, String format, Object... args);
    public abstract void log(int priority, String tag, String message);
    public abstract void log(int priority, String tag, String format, Object... args);
    public abstract void log(int priority, String tag, String message, Throwable t);
    public abstract void log(int priority, String message, Throwable t);
}
