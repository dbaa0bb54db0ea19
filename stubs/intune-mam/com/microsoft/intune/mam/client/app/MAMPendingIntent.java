/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Unmanaged, the SDK's pending intents are the platform's own. */
public final class MAMPendingIntent {
    private MAMPendingIntent() {}
    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }
}
