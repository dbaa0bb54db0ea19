/*
 * Mirrors the four numeric logging settings and the disabled flag in a shared preferences file. It
 * uses the same key names as the logging policies read by LoggingParams.applyPolicies. Each method
 * does nothing and returns false when a required argument is null, and returns true otherwise.
 */
package com.pelvaro.sdk.config.logging;

import android.content.Context;
import android.content.SharedPreferences;

public class LoggingParamsStore {
    public LoggingParamsStore() {
    }

    public static boolean clear(Context context) {
        boolean retValue = false;
        if (context != null) {
            SharedPreferences prefs = citrix.android.content.Context.getSharedPreferences(context, "ctxmdx_preferences", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("DefaultLoggerLevel");
            editor.remove("DefaultLoggerOutput");
            editor.remove("MaxLogFiles");
            editor.remove("MaxLogFileSize");
            editor.remove("BlockLogs");
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background. So true means the removal was queued, not confirmed on disk.
            editor.apply();
            retValue = true;
        }

        return retValue;
    }

    public static boolean save(Context context, LoggingParams params) {
        boolean retValue = false;
        if (context != null && params != null) {
            SharedPreferences prefs = citrix.android.content.Context.getSharedPreferences(context, "ctxmdx_preferences", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("DefaultLoggerLevel", params.getLevel());
            editor.putInt("DefaultLoggerOutput", params.getMode());
            editor.putInt("MaxLogFiles", params.getMaxFiles());
            editor.putInt("MaxLogFileSize", params.getMaxFileSize());
            // The disabled flag is stored under BlockLogs, the only boolean key. As in clear,
            // apply() queues the write, so true does not confirm it reached disk.
            editor.putBoolean("BlockLogs", params.isDisabled());
            editor.apply();
            retValue = true;
        }

        return retValue;
    }

    public static boolean load(Context context, LoggingParams params) {
        boolean retValue = false;
        if (context != null && params != null) {
            SharedPreferences prefs = citrix.android.content.Context.getSharedPreferences(context, "ctxmdx_preferences", 0);
            // Each read falls back to the value params already holds, so keys absent from the file
            // leave those settings unchanged. The values are written into params in place rather
            // than into a new object.
            params.setLevel(prefs.getInt("DefaultLoggerLevel", params.getLevel()));
            params.setMode(prefs.getInt("DefaultLoggerOutput", params.getMode()));
            params.setMaxFiles(prefs.getInt("MaxLogFiles", params.getMaxFiles()));
            params.setMaxFileSize(prefs.getInt("MaxLogFileSize", params.getMaxFileSize()));
            retValue = true;
        }

        return retValue;
    }
}
