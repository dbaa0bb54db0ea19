/*
 * Forwards the data URI of the intent that launched it to CustomChromeTabLauncherActivity via
 * Companion.createIntent, then finishes itself immediately in ctx_onCreate.
 */
package com.pelvaro.authmanagerlite.customtab;

import android.os.Bundle;



import citrix.android.app.Activity;

public final class OIDCRedirectActivity extends draleVel.android.app.Activity {

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);

        Activity.startActivity(this, CustomChromeTabLauncherActivity.Companion.createIntent(this, citrix.android.content.Intent.getData(getIntent())));
        finish();
    }
}
