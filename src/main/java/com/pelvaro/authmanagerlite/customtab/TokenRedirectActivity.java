/*
 * Passes the data URI of its launching intent to CustomChromeTabLauncherActivity through
 * Companion.createIntent, then finishes itself right away in ctx_onCreate.
 */
package com.pelvaro.authmanagerlite.customtab;

import android.os.Bundle;



import citrix.android.app.Activity;

public final class TokenRedirectActivity extends draleVel.android.app.Activity {

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);

        Activity.startActivity(this,CustomChromeTabLauncherActivity.Companion.createIntent(this, citrix.android.content.Intent.getData(getIntent())));
        finish();
    }
}
