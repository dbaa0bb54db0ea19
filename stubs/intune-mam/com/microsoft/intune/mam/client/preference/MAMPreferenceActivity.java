/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.preference;

import android.os.Bundle;

/**
 * Hands onCreate, onPause and onDestroy on to their onMAM* forms, as the SDK's preference activity does; built on the
 * managed-app layer's preference activity wrapper (draleVel's), whose lifecycle calls reach the app's ctx_ methods.
 */
public abstract class MAMPreferenceActivity extends draleVel.android.preference.PreferenceActivity {
    @Override protected final void ctx_onCreate(Bundle savedInstanceState) { onMAMCreate(savedInstanceState); }
    public void onMAMCreate(Bundle savedInstanceState) { super.ctx_onCreate(savedInstanceState); }
    @Override protected final void ctx_onPause() { onMAMPause(); }
    public void onMAMPause() { super.ctx_onPause(); }
    @Override protected final void ctx_onDestroy() { onMAMDestroy(); }
    public void onMAMDestroy() { super.ctx_onDestroy(); }
}
