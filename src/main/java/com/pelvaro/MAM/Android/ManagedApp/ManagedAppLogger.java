/*
 * Buffers warning and info messages in memory and writes them to the MDX log only when flush runs.
 * Every method locks the class, so queued messages keep their order and a flush empties exactly
 * what it wrote.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.plugins.Logging;

import java.util.ArrayList;
import java.util.List;

/** Collects the managed-app messages and writes them to the MDX log on flush. */
public final class ManagedAppLogger {

    private static final String TAG = "MDX-ManagedApp";
    /**
     * Each entry is a level and a message; "W" logs as a warning, any other level as info.
     */
    private static final List<String[]> pending = new ArrayList<String[]>();

    private ManagedAppLogger() {
    }

    public static synchronized void logWarning(String message) {
        pending.add(new String[] {"W", message});
    }

    public static synchronized void logInfo(String message) {
        pending.add(new String[] {"I", message});
    }

    public static synchronized void flush() {
        for (String[] entry : pending) {
            if ("W".equals(entry[0])) {
                Logging.getPlugin().Warning(TAG, entry[1]);
            } else {
                Logging.getPlugin().Info(TAG, entry[1]);
            }
        }
        pending.clear();
    }
}
