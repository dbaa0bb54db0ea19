package com.pelvaro.vcard;

import android.util.Log;

import com.pelvaro.LogHelper;

/** Whether the vCard code logs its debug details (timings): on when the "vCard" tag logs at DEBUG. */
final class SetupError {
    private SetupError() {
    }

    static boolean isDebugEnabled() {
        return LogHelper.isLoggable(CommitTimer.TAG, Log.DEBUG);
    }
}
