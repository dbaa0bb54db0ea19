/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.log;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/** Writes the SDK's log records to logcat. */
public class LogCatHandler extends Handler {
    @Override public void publish(LogRecord record) {
        if (record == null || !isLoggable(record)) return;
        String tag = record.getLoggerName() == null ? "MAM" : record.getLoggerName();
        if (tag.length() > 23) tag = tag.substring(tag.length() - 23);
        int level = record.getLevel().intValue();
        int priority = level >= Level.SEVERE.intValue() ? Log.ERROR : level >= Level.WARNING.intValue() ? Log.WARN
                : level >= Level.INFO.intValue() ? Log.INFO : Log.DEBUG;
        String message = record.getMessage();
        if (record.getThrown() != null) message = message + '\n' + Log.getStackTraceString(record.getThrown());
        Log.println(priority, tag, message == null ? "" : message);
    }
    @Override public void flush() {}
    @Override public void close() {}
}
