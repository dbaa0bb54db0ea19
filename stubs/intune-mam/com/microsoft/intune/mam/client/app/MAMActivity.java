/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Hands each lifecycle call on to its onMAM* form, as the SDK's activity does. */
public abstract class MAMActivity extends Activity {
    @Override protected final void onCreate(Bundle savedInstanceState) { onMAMCreate(savedInstanceState); }
    public void onMAMCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }
    @Override protected final void onResume() { onMAMResume(); }
    public void onMAMResume() { super.onResume(); }
    @Override protected final void onPause() { onMAMPause(); }
    public void onMAMPause() { super.onPause(); }
    @Override protected final void onNewIntent(Intent intent) { onMAMNewIntent(intent); }
    public void onMAMNewIntent(Intent intent) { super.onNewIntent(intent); }
    @Override protected final void onActivityResult(int requestCode, int resultCode, Intent data) { onMAMActivityResult(requestCode, resultCode, data); }
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); }
    /* The managed layer's ctx_ form of the back press, as its wrapped activities have it. */
    @Override public void onBackPressed() { ctx_onBackPressed(); }
    public void ctx_onBackPressed() { super.onBackPressed(); }
    @Override protected void onStart() { ctx_onStart(); }
    protected void ctx_onStart() { super.onStart(); }
    @Override protected void onStop() { ctx_onStop(); }
    protected void ctx_onStop() { super.onStop(); }
    @Override protected void onDestroy() { onMAMDestroy(); }
    public void onMAMDestroy() { super.onDestroy(); }
}
