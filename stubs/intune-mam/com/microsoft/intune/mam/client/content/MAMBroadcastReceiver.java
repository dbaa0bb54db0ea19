/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands onReceive on to onMAMReceive, as the SDK's receiver does. */
public abstract class MAMBroadcastReceiver extends BroadcastReceiver {
    @Override public final void onReceive(Context context, Intent intent) { onMAMReceive(context, intent); }
    public abstract void onMAMReceive(Context context, Intent intent);
}
