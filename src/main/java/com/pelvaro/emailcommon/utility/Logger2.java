package com.pelvaro.emailcommon.utility;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Notes for the log (log, info, warn) and short messages shown to the user (showMessage).
 */
public class Logger2 {
    private static final String TAG = "Email";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    /** Shows message to the user for a short time. */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
