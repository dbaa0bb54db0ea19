/*
 * Routes each log call from the SDK's Logger API to one of three sinks. Every level (critical,
 * error, warning, info, detail, debug1 to debug10) has four overloads, and all of them end in the
 * three-argument (tag, message, Throwable) form. The message-only and message-plus-Throwable forms
 * fill in the stored tag, and the tag-plus-message form passes a null Throwable. The
 * three-argument form writes to the Android log if Logger reports a native library failure.
 * Otherwise it offers the record to LogHandler.handle and calls the matching CtxLog method only
 * when the handler declines. The log(int, ...) overloads do the same for a numeric priority.
 */
package com.pelvaro.sdk.logging.ctxlog;

import citrix.android.util.Log;

import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.logging.handler.LogHandler;
import com.pelvaro.worx.sdk.CtxLog;

/**
 * Each instance adds only the default tag set at construction; the routing decision itself comes
 * from the static checks in Logger and LogHandler.
 */
public class CtxLogger extends Logger {
    /**
     * Private, so forTag is the only way to build one; the tag goes into the field inherited from
     * Logger.
     */
    private CtxLogger(final String tag) {
        this.tag = tag;
    }

    /**
     * Builds a new instance on every call with no caching, so two calls with the same tag give
     * distinct but equivalent loggers.
     */
    public static CtxLogger forTag(final String s) {
        return new CtxLogger(s);
    }

    @Override
    public void critical(final String s) {
        // Uses the stored tag and a null Throwable, so the record ends in CtxLog.Critical(tag,
        // message) unless the handler takes it.
        this.critical(this.tag, s, null);
    }

    @Override
    public void critical(final String s, final String s2) {
        // Here the first argument is the tag, not the message; it replaces the stored tag for this
        // one call.
        this.critical(s, s2, null);
    }

    @Override
    public void critical(final String s, final String s2, final Throwable t) {
        // After a native library failure the record goes only to the Android log at the wtf level;
        // LogHandler and CtxLog are skipped entirely.
        if (Logger.isNativeLibFailure()) {
            Log.wtf(s, s2, t);
            return;
        }
        // A true result means the handler consumed the record and CtxLog is not called; false lets
        // it fall through to CtxLog.
        if (!LogHandler.handle(Logger.LoggerLevel.CRITICAL, s, s2, t)) {
            // A null Throwable selects the two-argument CtxLog overload instead of passing null
            // on.
            if (t == null) {
                CtxLog.Critical(s, s2);
                return;
            }
            CtxLog.Critical(s, s2, t);
        }
    }

    @Override
    public void critical(final String s, final Throwable t) {
        this.critical(this.tag, s, t);
    }

    @Override
    public void debug1(final String s) {
        this.debug1(this.tag, s, null);
    }

    @Override
    public void debug1(final String s, final String s2) {
        // As in every two-String overload here, the first String is the tag.
        this.debug1(s, s2, null);
    }

    @Override
    public void debug1(final String s, final String s2, final Throwable t) {
        if (Logger.isNativeLibFailure()) {
            // All ten debug levels fall back to the verbose Android level, so their distinction is
            // lost in this path; the handler path keeps it through the LoggerLevel constant.
            Log.v(s, s2, t);
            return;
        }
        // Each debugN method differs from this one only in its LoggerLevel constant and its CtxLog
        // method.
        if (!LogHandler.handle(Logger.LoggerLevel.DEBUG1, s, s2, t)) {
            if (t == null) {
                CtxLog.Debug1(s, s2);
                return;
            }
            CtxLog.Debug1(s, s2, t);
        }
    }

    @Override
    public void debug1(final String s, final Throwable t) {
        this.debug1(this.tag, s, t);
    }

    @Override
    public void debug10(final String s) {
        this.debug10(this.tag, s, null);
    }

    @Override
    public void debug10(final String s, final String s2) {
        this.debug10(s, s2, null);
    }

    @Override
    public void debug10(final String s, final String s2, final Throwable t) {
        if (Logger.isNativeLibFailure()) {
            Log.v(s, s2, t);
            return;
        }
        if (!LogHandler.handle(Logger.LoggerLevel.DEBUG10, s, s2, t)) {
            if (t == null) {
                CtxLog.Debug10(s, s2);
                return;
            }
            CtxLog.Debug10(s, s2, t);
        }
    }

    @Override
    public void debug10(final String s, final Throwable t) {
        this.debug10(this.tag, s, t);
    }

    @Override
    public void debug2(final String s) {
        this.debug2(this.tag, s, null);
    }

    @Override
    public void debug2(final String s, final String s2) {
        this.debug2(s, s2, null);
    }

    @Override
    public void debug2(final String s, final String s2, final Throwable t) {
        if (Logger.isNativeLibFailure()) {
            Log.v(s, s2, t);
            return;
        }
        if (!LogHandler.handle(Logger.LoggerLevel.DEBUG2, s, s2, t)) {
            if (t == null) {
                CtxLog.Debug2(s, s2);
                return;
            }
            CtxLog.Debug2(s, s2, t);
        }
    }

    @Override
    public void debug2(final String s, final Throwable t) {
        this.debug2(this.tag, s, t);
    }

    @Override
    public void debug3(final String s) {
        this.debug3(this.tag, s, null);
    }

    @Override
    public void debug3(final String s, final String s2) {
        this.debug3(s, s2, null);
    }

    @Override
    public void debug3(final String s, final String s2, final Throwable t) {
        if (Logger.isNativeLibFailure()) {
            Log.v(s, s2, t);
            return;
        }
        if (!LogHandler.handle(Logger.LoggerLevel.DEBUG3, s, s2, t)) {
            if (t == null) {
                CtxLog.Debug3(s, s2);
                return;
            }
            CtxLog.Debug3(s, s2, t);
        }
    }

    @Override
    public void debug3(final String s, final Throwable t) {
        this.debug3(this.tag, s, t);
    }

    @Override
    public void debug4(final String s) {
        this.debug4(this.tag, s, null);
    }

    @Override
    public void debug4(final String s, final String s2) {
        this.debug4(s, s2, null);
    }

    @Override
    public void debug4(final String s, final String s2, final Throwable t) {
        if (Logger.isNativeLibFailure()) {
            Log.v(s, s2, t);
            return;
        }
        if (!LogHandler.handle(Logger.LoggerLevel.DEBUG4, s, s2, t)) {
            if (t == null) {
                CtxLog.Debug4(s, s2);
                return;
            }
            CtxLog.Debug4(s, s2, t);
        }
    }

    @Override
    public void debug4(final String s, final Throwable t) {
        this.debug4(this.tag, s, t);
    }

    @Override
    public void debug5(final String s) {
        this.debug5(this.tag, s, null);
    }

    @Override
    public void debug5(final String s, final String s2) {
        this.debug5(s, s2, null);
    }

    @Override
    public void debug5(final String s, final String s2, final Throwable t) {
        if (Logger.isNativeLibFailure()) {
            Log.v(s, s2, t);
            return;
        }
        if (!LogHandler.handle(Logger.LoggerLevel.DEBUG5, s, s2, t)) {
            if (t == null) {
                CtxLog.Debug5(s, s2);
                return;
            }
            CtxLog.Debug5(s, s2, t);
        }
    }

    @Override
    public void debug5(final String s, final Throwable t) {
        this.debug5(this.tag, s, t);
    }

    @Override
    public void debug6(final String s) {
        this.debug6(this.tag, s, null);
    }

    @Override
    public void debug6(final String s, final String s2) {
        this.debug6(s, s2, null);
    }

    @Override
    public void debug6(final String s, final String s2, final Throwable t) {
        if (Logger.isNativeLibFailure()) {
            Log.v(s, s2, t);
            return;
        }
        if (!LogHandler.handle(Logger.LoggerLevel.DEBUG6, s, s2, t)) {
            if (t == null) {
                CtxLog.Debug6(s, s2);
                return;
            }
            CtxLog.Debug6(s, s2, t);
        }
    }

    @Override
    public void debug6(final String s, final Throwable t) {
        this.debug6(this.tag, s, t);
    }

    @Override
    public void debug7(final String s) {
        this.debug7(this.tag, s, null);
    }

    @Override
    public void debug7(final String s, final String s2) {
        this.debug7(s, s2, null);
    }

    @Override
    public void debug7(final String s, final String s2, final Throwable t) {
        if (Logger.isNativeLibFailure()) {
            Log.v(s, s2, t);
            return;
        }
        if (!LogHandler.handle(Logger.LoggerLevel.DEBUG7, s, s2, t)) {
            if (t == null) {
                CtxLog.Debug7(s, s2);
                return;
            }
            CtxLog.Debug7(s, s2, t);
        }
    }

    @Override
    public void debug7(final String s, final Throwable t) {
        this.debug7(this.tag, s, t);
    }

    @Override
    public void debug8(final String s) {
        this.debug8(this.tag, s, null);
    }

    @Override
    public void debug8(final String s, final String s2) {
        this.debug8(s, s2, null);
    }

    @Override
    public void debug8(final String s, final String s2, final Throwable t) {
        if (Logger.isNativeLibFailure()) {
            Log.v(s, s2, t);
            return;
        }
        if (!LogHandler.handle(Logger.LoggerLevel.DEBUG8, s, s2, t)) {
            if (t == null) {
                CtxLog.Debug8(s, s2);
                return;
            }
            CtxLog.Debug8(s, s2, t);
        }
    }

    @Override
    public void debug8(final String s, final Throwable t) {
        this.debug8(this.tag, s, t);
    }

    @Override
    public void debug9(final String s) {
        this.debug9(this.tag, s, null);
    }

    @Override
    public void debug9(final String s, final String s2) {
        this.debug9(s, s2, null);
    }

    @Override
    public void debug9(final String s, final String s2, final Throwable t) {
        if (Logger.isNativeLibFailure()) {
            Log.v(s, s2, t);
            return;
        }
        if (!LogHandler.handle(Logger.LoggerLevel.DEBUG9, s, s2, t)) {
            if (t == null) {
                CtxLog.Debug9(s, s2);
                return;
            }
            CtxLog.Debug9(s, s2, t);
        }
    }

    @Override
    public void debug9(final String s, final Throwable t) {
        this.debug9(this.tag, s, t);
    }

    @Override
    public void detail(final String s) {
        this.detail(this.tag, s, null);
    }

    @Override
    public void detail(final String s, final String s2) {
        this.detail(s, s2, null);
    }

    @Override
    public void detail(final String s, final String s2, final Throwable t) {
        if (Logger.isNativeLibFailure()) {
            // Detail falls back to the Android debug level, one step above the verbose level used
            // by the debugN methods.
            Log.d(s, s2, t);
            return;
        }
        if (!LogHandler.handle(Logger.LoggerLevel.DETAIL, s, s2, t)) {
            if (t == null) {
                CtxLog.Detail(s, s2);
                return;
            }
            CtxLog.Detail(s, s2, t);
        }
    }

    @Override
    public void detail(final String s, final Throwable t) {
        this.detail(this.tag, s, t);
    }

    @Override
    public void error(final String s) {
        this.error(this.tag, s, null);
    }

    @Override
    public void error(final String s, final String s2) {
        this.error(s, s2, null);
    }

    @Override
    public void error(final String s, final String s2, final Throwable t) {
        if (Logger.isNativeLibFailure()) {
            Log.e(s, s2, t);
            return;
        }
        if (!LogHandler.handle(Logger.LoggerLevel.ERROR, s, s2, t)) {
            if (t == null) {
                CtxLog.Error(s, s2);
                return;
            }
            CtxLog.Error(s, s2, t);
        }
    }

    @Override
    public void error(final String s, final Throwable t) {
        this.error(this.tag, s, t);
    }

    @Override
    public void info(final String s) {
        this.info(this.tag, s, null);
    }

    @Override
    public void info(final String s, final String s2) {
        this.info(s, s2, null);
    }

    @Override
    public void info(final String s, final String s2, final Throwable t) {
        if (Logger.isNativeLibFailure()) {
            Log.i(s, s2, t);
            return;
        }
        if (!LogHandler.handle(Logger.LoggerLevel.INFO, s, s2, t)) {
            if (t == null) {
                CtxLog.Info(s, s2);
                return;
            }
            CtxLog.Info(s, s2, t);
        }
    }

    @Override
    public void info(final String s, final Throwable t) {
        this.info(this.tag, s, t);
    }

    @Override
    public void log(final int n, final String s) {
        // Supplies the stored tag and no Throwable, ending in the numeric-priority overload below.
        this.log(n, this.tag, s);
    }

    @Override
    public void log(final int n, final String s, final String s2) {
        // In the fallback the raw priority n goes to println unchanged. In the normal path
        // getLoggerLevel maps n to a LoggerLevel for the handler, while CtxLog.Debug still
        // receives n itself.
        if (Logger.isNativeLibFailure()) {
            Log.println(n, s, s2);
            return;
        }
        if (!LogHandler.handle(Logger.getLoggerLevel(n), s, s2, null)) {
            CtxLog.Debug(s, n, s2);
        }
    }

    @Override
    public void log(final int n, final String s, final String s2, final Throwable t) {
        if (Logger.isNativeLibFailure()) {
            // println takes no Throwable, so the message and the stack trace become two separate
            // entries at the same priority.
            Log.println(n, s, s2);
            Log.println(n, s, Log.getStackTraceString(t));
            return;
        }
        if (!LogHandler.handle(Logger.getLoggerLevel(n), s, s2, t)) {
            // As in the level methods, a null Throwable selects the CtxLog overload without one.
            if (t == null) {
                CtxLog.Debug(s, n, s2);
                return;
            }
            CtxLog.Debug(s, n, s2, t);
        }
    }

    /**
     * Like the other overloads, this one falls back to the Android log after a native library
     * failure. String.format runs first, so a format string that does not
     * match its arguments throws here before anything is logged.
     */
    @Override
    public void log(final int n, final String s, final String s2, final Object... array) {
        final String format = String.format(s2, array);
        if (Logger.isNativeLibFailure()) {
            Log.println(n, s, format);
            return;
        }
        // The handler sees only the already formatted text and a null Throwable, never the raw
        // arguments.
        if (!LogHandler.handle(Logger.getLoggerLevel(n), s, format, null)) {
            CtxLog.Debug(s, n, format);
        }
    }

    @Override
    public void log(final int n, final String s, final Throwable t) {
        // Adds the stored tag; because t matches the Throwable parameter exactly, this binds to
        // the four-argument Throwable overload, not the varargs one.
        this.log(n, this.tag, s, t);
    }

    @Override
    public void log(final int n, final String s, final Object... array) {
        // array is passed as an Object[], so this binds to the varargs overload with the stored
        // tag. A call such as log(n, a, b) with two Strings and nothing more resolves instead to
        // log(int, String, String), because Java tries non-varargs overloads first, so a is then
        // taken as the tag.
        this.log(n, this.tag, s, array);
    }

    @Override
    public void warning(final String s) {
        this.warning(this.tag, s, null);
    }

    @Override
    public void warning(final String s, final String s2) {
        this.warning(s, s2, null);
    }

    @Override
    public void warning(final String s, final String s2, final Throwable t) {
        // Among the warning, error and info methods, only the fallback Android level differs: w, e
        // and i respectively.
        if (Logger.isNativeLibFailure()) {
            Log.w(s, s2, t);
            return;
        }
        if (!LogHandler.handle(Logger.LoggerLevel.WARNING, s, s2, t)) {
            if (t == null) {
                CtxLog.Warning(s, s2);
                return;
            }
            CtxLog.Warning(s, s2, t);
        }
    }

    @Override
    public void warning(final String s, final Throwable t) {
        this.warning(this.tag, s, t);
    }
}
