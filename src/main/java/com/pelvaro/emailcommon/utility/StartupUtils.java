package com.pelvaro.emailcommon.utility;

import android.content.Context;

/**
 * Chores run once per application start, off the main thread because they read preferences and the
 * provider: the device serial is stored if it is not yet, and offline attachments past the
 * policy's number of days are removed.
 */
public class StartupUtils {

    public static void start(final Context context) {
        BackgroundTask.execute(() -> {
            CommonUtils.ensureDeviceSerial(context);
            AttachmentUtilities.removeExpiredOfflineAttachments(context);
        });
    }
}
