/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.support.v4.app;

import android.content.Intent;
import androidx.core.app.JobIntentService;

/** Hands onHandleWork on to onMAMHandleWork, as the SDK's job intent service does. */
public abstract class MAMJobIntentService extends JobIntentService {
    @Override protected final void onHandleWork(Intent intent) { onMAMHandleWork(intent); }
    public abstract void onMAMHandleWork(Intent intent);
    /* The managed layer's ctx_ form of onCreate, as its wrapped services have it. */
    @Override public void onCreate() { ctx_onCreate(); }
    public void ctx_onCreate() { super.onCreate(); }
}
