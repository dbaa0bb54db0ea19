/*
 * Forwards log calls to a concrete PluginHook, using the LogLevel constant as the operation, the
 * tag as the target and the message in the result slot. The Throwable overloads add the exception
 * as the sole element of the arguments array. An implementation therefore tells the two forms
 * apart by whether arguments is null.
 */
package com.pelvaro.mdx.hooks;

public abstract class LogHooks extends PluginHook {
    /**
     * Levels reach invoke only as the op value; no numeric level is attached here.
     */
    public enum LogLevel {
        LOG_CRITICAL,
        LOG_ERROR,
        LOG_WARNING,
        LOG_INFO,
        LOG_DETAIL,
        LOG_DEBUG
    }

    /**
     * Returns whatever the implementation returns, uncast; a null arguments array marks a call
     * without an exception.
     */
    public Object Critical(String tag, String message) {
        return invoke(LogLevel.LOG_CRITICAL, tag, null, null, message);
    }

    public Object Debug(String tag, String message) {
        return invoke(LogLevel.LOG_DEBUG, tag, null, null, message);
    }

    public Object Detail(String tag, String message) {
        return invoke(LogLevel.LOG_DETAIL, tag, null, null, message);
    }

    public Object Error(String tag, String message) {
        return invoke(LogLevel.LOG_ERROR, tag, null, null, message);
    }

    public Object Info(String tag, String message) {
        return invoke(LogLevel.LOG_INFO, tag, null, null, message);
    }

    public Object Warning(String tag, String message) {
        return invoke(LogLevel.LOG_WARNING, tag, null, null, message);
    }

    /**
     * The Throwable is wrapped in a one-element array even when t is null, so the array is never
     * null on this path.
     */
    public Object Critical(String tag, String message, Throwable t) {
        return invoke(LogLevel.LOG_CRITICAL, tag, null,
                new Object[] { t }, message);
    }

    public Object Debug(String tag, String message, Throwable t) {
        return invoke(LogLevel.LOG_DEBUG, tag, null,
                new Object[] { t }, message);
    }

    public Object Detail(String tag, String message, Throwable t) {
        return invoke(LogLevel.LOG_DETAIL, tag, null,
                new Object[] { t }, message);
    }

    public Object Error(String tag, String message, Throwable t) {
        return invoke(LogLevel.LOG_ERROR, tag, null,
                new Object[] { t }, message);
    }

    public Object Info(String tag, String message, Throwable t) {
        return invoke(LogLevel.LOG_INFO, tag, null,
                new Object[] { t }, message);
    }

    public Object Warning(String tag, String message, Throwable t) {
        return invoke(LogLevel.LOG_WARNING, tag, null,
                new Object[] { t }, message);
    }
}
