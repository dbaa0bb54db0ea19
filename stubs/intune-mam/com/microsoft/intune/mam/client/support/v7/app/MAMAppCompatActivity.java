/* Stand-in for the Intune App SDK (com.microsoft.intune.mam), which no public registry serves: the app runs unmanaged. */
package com.microsoft.intune.mam.client.support.v7.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import androidx.appcompat.app.AppCompatActivity;

/** Hands each lifecycle call on to its onMAM* form, as the SDK's AppCompat activity does. */
public abstract class MAMAppCompatActivity extends AppCompatActivity {
    /**
     * Unmanaged, each call here goes straight on to the AppCompatActivity method, and no policy
     * step runs around it. The SDK's activity applies the app protection policy, such as a PIN
     * prompt, in these lifecycle calls.
     */
    @Override protected final void onCreate(Bundle savedInstanceState) { onMAMCreate(savedInstanceState); }
    public void onMAMCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }
    @Override protected void onDestroy() { onMAMDestroy(); }
    public void onMAMDestroy() { super.onDestroy(); }
    @Override protected void onResume() { onMAMResume(); }
    public void onMAMResume() { super.onResume(); }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) { onMAMActivityResult(requestCode, resultCode, data); }
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); }
    /* The managed layer's ctx_ forms of the lifecycle calls, as its wrapped activities have them. */
    @Override protected void onStart() { ctx_onStart(); }
    protected void ctx_onStart() { super.onStart(); }
    @Override protected void onStop() { ctx_onStop(); }
    protected void ctx_onStop() { super.onStop(); }
    @Override public void onBackPressed() { ctx_onBackPressed(); }
    public void ctx_onBackPressed() { super.onBackPressed(); }
    @Override protected final void onNewIntent(Intent intent) { onMAMNewIntent(intent); }
    public void onMAMNewIntent(Intent intent) { super.onNewIntent(intent); }
    @Override public final boolean onPrepareOptionsMenu(Menu menu) { return onMAMPrepareOptionsMenu(menu); }
    public boolean onMAMPrepareOptionsMenu(Menu menu) { return super.onPrepareOptionsMenu(menu); }
    @Override protected void onPause() { onMAMPause(); }
    public void onMAMPause() { super.onPause(); }
    @Override public void finish() { ctx_finish(); }
    public void ctx_finish() { super.finish(); }
    @Override public boolean onKeyUp(int keyCode, android.view.KeyEvent event) { return ctx_onKeyUp(keyCode, event); }
    public boolean ctx_onKeyUp(int keyCode, android.view.KeyEvent event) { return super.onKeyUp(keyCode, event); }
    @Override public boolean onKeyDown(int keyCode, android.view.KeyEvent event) { return ctx_onKeyDown(keyCode, event); }
    public boolean ctx_onKeyDown(int keyCode, android.view.KeyEvent event) { return super.onKeyDown(keyCode, event); }
    @Override protected void onPostCreate(Bundle savedInstanceState) { onMAMPostCreate(savedInstanceState); }
    public void onMAMPostCreate(Bundle savedInstanceState) { super.onPostCreate(savedInstanceState); }
    @Override protected void onPostResume() { onMAMPostResume(); }
    public void onMAMPostResume() { super.onPostResume(); }
    @Override protected void onSaveInstanceState(Bundle outState) { onMAMSaveInstanceState(outState); }
    public void onMAMSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); }
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) { ctx_onRestoreInstanceState(savedInstanceState); }
    protected void ctx_onRestoreInstanceState(Bundle savedInstanceState) { super.onRestoreInstanceState(savedInstanceState); }
}
