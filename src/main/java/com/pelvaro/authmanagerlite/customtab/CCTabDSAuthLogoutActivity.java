/*
 * Opens a logout URL in a Custom Tab and finishes once the tab flow reports back. Callers build
 * the intent with Companion.createIntent, which stores the URL under extra_launch_url, and
 * ctx_onCreate reads it back. The first ctx_onResume opens the tab through
 * CustomTabActivityHelper, using a session whose callback holds this activity as its
 * LogoutListener. When bringToFront is called, the relaunch reaches ctx_onNewIntent, which
 * finishes the activity.
 */
package com.pelvaro.authmanagerlite.customtab;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import citrix.android.app.Activity;

public final class CCTabDSAuthLogoutActivity extends CCTabsLauncherBaseActivity implements LogoutListener{

    private boolean launched;
    private String uri;

    private static final String INTENT_EXTRA_LAUNCH_URL = "extra_launch_url";

    public static final class Companion {
        private Companion() {
            // Singleton
        }

        public final Intent createIntent(Context context, String launchUrl) {
            Intent intent = citrix.android.content.Intent.createObject(context, CCTabDSAuthLogoutActivity.class);
            citrix.android.content.Intent.putExtra(intent, INTENT_EXTRA_LAUNCH_URL, launchUrl);
            // NEW_TASK lets this intent be started from a non-activity context.
            citrix.android.content.Intent.setFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }

    public static final Companion companion = new Companion();

    @Override
        protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);
        uri = citrix.android.content.Intent.getStringExtra(getIntent(), INTENT_EXTRA_LAUNCH_URL);
    }

    @Override
    protected void ctx_onNewIntent(Intent intent) {
        super.ctx_onNewIntent(intent);
        finish();
    }

    @Override
    protected void ctx_onResume() {
        super.ctx_onResume();
        // The launched flag keeps the tab from reopening each time the activity resumes after the
        // tab closes. If the URL extra is missing, nothing is opened.
        if (!launched && uri != null) {
            Uri parsedUri = Uri.parse(uri);
            openCustomTab(parsedUri);
            launched = true;
        }
    }
    private void openCustomTab(Uri auth_uri){
        final CustomTabsIntent intent = new CustomTabsIntent.Builder(getCustomTabActivityHelper().newSession(new LogoutCustomTabsCallback(this)))
                .setShowTitle(false)
                .build();

        getCustomTabActivityHelper().openWithPackage(getCustomTabPackageName(),this, intent, auth_uri);
    }

    // Brings this activity back to the front, which finishes it via onNewIntent
    @Override
    public void bringToFront() {
        final Intent intent = citrix.android.content.Intent.createObject(Activity.getApplicationContext(this), CCTabDSAuthLogoutActivity.class);
        // The intent is started from the application context, so NEW_TASK is needed. CLEAR_TOP
        // removes activities stacked above this one in its task.
        citrix.android.content.Intent.addFlags(intent, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        citrix.android.content.Context.startActivity(Activity.getApplicationContext(this), intent);

    }

}
