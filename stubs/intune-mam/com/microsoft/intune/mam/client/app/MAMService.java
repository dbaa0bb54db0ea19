/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Hands onBind and onStartCommand on to their onMAM* forms, as the SDK's service does. */
public abstract class MAMService extends Service {
    @Override public final IBinder onBind(Intent intent) { return onMAMBind(intent); }
    public abstract IBinder onMAMBind(Intent intent);
    @Override public final int onStartCommand(Intent intent, int flags, int startId) { return onMAMStartCommand(intent, flags, startId); }
    public int onMAMStartCommand(Intent intent, int flags, int startId) { return super.onStartCommand(intent, flags, startId); }
    /* The managed layer's ctx_ form of onCreate, as its wrapped services have it. */
    @Override public void onCreate() { ctx_onCreate(); }
    public void ctx_onCreate() { super.onCreate(); }
}
