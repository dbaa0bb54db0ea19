/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.preference;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** Hands onCreate and onDestroy on to their onMAM* forms, as the SDK's preference activity does. */
public abstract class MAMPreferenceActivity extends PreferenceActivity {
    @Override protected final void onCreate(Bundle savedInstanceState) { onMAMCreate(savedInstanceState); }
    public void onMAMCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }
    @Override protected void onDestroy() { onMAMDestroy(); }
    public void onMAMDestroy() { super.onDestroy(); }
}
