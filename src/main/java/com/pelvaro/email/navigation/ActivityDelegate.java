/*
 * Adapts an activity's layout and action bar to the screen form: forActivity picks a concrete
 * delegate once, and the activity then routes layout inflation, action bar setup, titles and
 * lifecycle callbacks through it.
 */
package com.pelvaro.email.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.pelvaro.email.activity.ViewUtils;

public abstract class ActivityDelegate {
    protected final Activity activity;
    protected ActionBar actionBar;
    private boolean initialized;

    /**
     * Two-pane screens get a TabletDelegate; every other screen gets a PhoneNavigationController.
     */
    public static ActivityDelegate forActivity(Activity activity) {
        if (ViewUtils.isTwoPane((Context) activity)) return new TabletDelegate(activity);
        return new PhoneNavigationController(activity);
    }

    public ActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the first call runs createActionBar; later calls return the cached result, even a null
     * one, and ignore their argument.
     */
    public ActionBar initActionBar(ActionBar actionBar) {
        if (!initialized) {
            this.actionBar = createActionBar(actionBar);
            initialized = true;
        }
        return this.actionBar;
    }

    protected ActionBar createActionBar(ActionBar actionBar) {
        return actionBar;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public abstract View inflateLayout(int layoutId);

    public abstract View wrapContent(View content);

    public abstract void setTitle(ActionBar actionBar, String title);

    public abstract boolean isTablet();

    public void onPause() {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }
}
