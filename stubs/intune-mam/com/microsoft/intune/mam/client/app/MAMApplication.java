/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.app;

import android.app.Application;

/** Hands onCreate on to onMAMCreate, as the SDK's application does. */
public abstract class MAMApplication extends Application {
    @Override public final void onCreate() { onMAMCreate(); }
    public void onMAMCreate() { super.onCreate(); }
    /** Overridden by the app; none by default. */
    public byte[] getADALSecretKey() { return null; }
}
