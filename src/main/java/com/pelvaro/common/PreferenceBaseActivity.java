/*
 * Gives a preference activity AppCompat behaviour by sending content, title, configuration, menu
 * and action bar calls to an AppCompatDelegate, and by forwarding create, start, stop and destroy
 * to it. ensureDelegate makes the delegate on first use, so any of these overrides can run before
 * onMAMCreate without finding it null. Start and stop also drive a MigrationGuideTracker that is
 * created during onMAMCreate.
 */
package com.pelvaro.common;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import com.pelvaro.email.navigation.MigrationGuideTracker;
import com.microsoft.intune.mam.client.preference.MAMPreferenceActivity;

/**
 * Preference activity which forwards its lifecycle and content calls to an AppCompatDelegate.
 */
public class PreferenceBaseActivity extends MAMPreferenceActivity implements MigrationGuidePolicy {
    private AppCompatDelegate delegate;
    private MigrationGuideTracker activityStateHelper;

    //region ==================== Activity callbacks ====================

    /**
     * Installs the delegate and initializes the activity.
     *
     * @param savedInstanceState a bundle that contains the restored state, if any
     */
    @Override
    public void onMAMCreate(final Bundle savedInstanceState) {
        // installViewFactory and the delegate's onCreate run before super.onMAMCreate, as
        // AppCompatDelegate requires, so its inflater factory is in place before any view is
        // inflated.
        ensureDelegate().installViewFactory();
        ensureDelegate().onCreate(savedInstanceState);
        super.onMAMCreate(savedInstanceState);
        activityStateHelper = new MigrationGuideTracker(this);
    }

    @Override
    public void setContentView(final View view) {
        // Content goes through the delegate so it is placed inside the AppCompat decor that hosts
        // the compat action bar.
        ensureDelegate().setContentView(view);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        ensureDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(final View view, final ViewGroup.LayoutParams params) {
        ensureDelegate().addContentView(view, params);
    }

    @Override
    protected void ctx_onStart() {
        super.ctx_onStart();
        ensureDelegate().onStart();
        activityStateHelper.onStart();
    }

    @Override
    protected void ctx_onStop() {
        super.ctx_onStop();
        ensureDelegate().onStop();
        activityStateHelper.onStop();
    }

    @Override
    protected void onTitleChanged(final CharSequence title, final int color) {
        super.onTitleChanged(title, color);
        ensureDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ensureDelegate().onConfigurationChanged(newConfig);
    }

    /**
     * Return a MenuInflater for this context.
     */
    @Override
    public MenuInflater ctx_getMenuInflater() {
        return ensureDelegate().getMenuInflater();
    }

    /**
     * Destroy the activity and its delegate.
     */
    @Override
    public void onMAMDestroy() {
        // The delegate is destroyed only after the superclass has done its own teardown.
        super.onMAMDestroy();
        ensureDelegate().onDestroy();
    }
    //endregion

    /**
     * @return the compat ActionBar of this activity
     */
    public ActionBar getActionBarCompat() {
        // Returns the delegate's support action bar, which is null when the theme provides none.
        return ensureDelegate().getSupportActionBar();
    }

    /**
     * Invalidate the options menu
     */
    @Override
    public void invalidateOptionsMenu() {
        // Sent to the delegate so the compat action bar rebuilds its menu.
        ensureDelegate().invalidateOptionsMenu();
    }

    private AppCompatDelegate ensureDelegate() {
        if (delegate == null) {
            // Created with a null AppCompatCallback.
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    public boolean showMigrationGuide() {
        return true;
    }
}
