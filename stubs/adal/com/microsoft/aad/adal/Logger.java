/* Stand-in for the ADAL sign-in library (com.microsoft.aad.adal), which no public registry serves: no sign-in service is rebuilt, so every token request fails. */
package com.microsoft.aad.adal;

import android.util.Log;

/** ADAL's log: debug lines go to logcat. */
public final class Logger {
    private Logger() {}
    public static void d(String tag, String message) { Log.d(tag, message); }
}
