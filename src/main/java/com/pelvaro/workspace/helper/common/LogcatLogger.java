/*
 * Implements Logger2 by forwarding debug, info and error to Log.d, Log.i and Log.e with the tag
 * and message unchanged.
 */
package com.pelvaro.workspace.helper.common;

import citrix.android.util.Log;

/**
 * Logger using the citrix logger
 */

public final class LogcatLogger implements Logger2 {
    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
