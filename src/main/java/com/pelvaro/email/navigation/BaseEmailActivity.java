/*
 * Gives email activities a shared base that lazily creates one ActivityDelegate and forwards
 * content views, action bar lookups, configuration changes and pauses to it. Every activity launch
 * is handed to IntentRouter along with a callback to the matching superclass launch, and back
 * presses are recorded before default handling.
 */
package com.pelvaro.email.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.common.PreferenceBaseActivity;
import com.pelvaro.common.intents.IntentRouter;
import com.pelvaro.mail.droid.cigna.R;

/**
 * Base activity from which email activites are derived.
 */
public abstract class BaseEmailActivity extends PreferenceBaseActivity {
    /**
     * Created on first use by ensureDelegate, then reused for the activity's lifetime.
     */
    private ActivityDelegate delegate2;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        ensureDelegate().onCreate(savedInstanceState);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return true;
    }

    @Override
    public void setContentView(int layoutId) {
        // The delegate may wrap the inflated layout; on two-pane screens it sits inside a
        // navigator container rather than being the root.
        super.setContentView(ensureDelegate().inflateLayout(layoutId));

        // The error banner, when the layout has one, starts hidden.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.error_banner_layout);
        if (relativeLayout != null) relativeLayout.setVisibility(View.GONE);
    }

    @Override
    public ActionBar getActionBarCompat() {
        // The delegate caches its result, so the wrapper action bar is built from the first
        // superclass action bar only.
        return ensureDelegate().initActionBar(super.getActionBarCompat());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ensureDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();

        ensureDelegate().onPause();
    }

    /**
     * Lazy creation means whichever overridden method runs first builds the delegate, and all
     * later calls share it.
     */
    private ActivityDelegate ensureDelegate() {
        if (delegate2 == null)
            delegate2 = ActivityDelegate.forActivity(this);

        return delegate2;
    }

    public void setActionBarTitle(String title) {
        // Passes the superclass action bar directly, not the one cached by getActionBarCompat.
        ensureDelegate().setTitle(super.getActionBarCompat(), title);
    }

    @Override
    public void startActivity(Intent intent) {
        // IntentRouter receives the intent and the superclass launch as a callback; this override
        // never calls super itself.
        IntentRouter.launch(this, intent, it -> super.startActivity(it));
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        IntentRouter.launch(this, intent, it -> super.startActivity(it, options), options);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        IntentRouter.launchFromChild(this,
                child,
                intent,
                requestCode,
                it -> super.startActivityFromChild(child, it, requestCode));
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode,
            Bundle options) {
        IntentRouter.launchFromChild(this,
                child,
                intent,
                requestCode,
                options,
                it -> super.startActivityFromChild(child, it, requestCode, options));
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        IntentRouter.launchFromFragment(this,
                fragment,
                intent,
                requestCode,
                it -> super.startActivityFromFragment(fragment, it, requestCode));
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode,
            Bundle options) {
        IntentRouter.launchFromFragment(this,
                fragment,
                intent,
                requestCode,
                options,
                it -> super.startActivityFromFragment(fragment, it, requestCode, options));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        IntentRouter.launchForResult(this, intent, requestCode, it -> super.startActivityForResult(it, requestCode));
    }

    @Override
    public void ctx_onBackPressed() {
        // Records the back action before the superclass handles it.
        UserActionTracker.trackBack();
        super.ctx_onBackPressed();
    }
}
