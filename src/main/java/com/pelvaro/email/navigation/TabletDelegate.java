/*
 * Builds two-pane screens by placing each activity's content inside the navigator_tablet layout's
 * master_content container and wrapping the action bar in a NavigatorActionBar.
 */
package com.pelvaro.email.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import com.pelvaro.mail.droid.cigna.R;

/**
 * Delegate used when ViewUtils reports a two-pane layout. Content is placed inside the
 * navigator_tablet container.
 */
public class TabletDelegate extends ActivityDelegate {
    public TabletDelegate(Activity activity) {
        super(activity);
    }

    @SuppressLint("InflateParams")
    @Override
    public View inflateLayout(int layoutId) {
        // The navigator is inflated without a parent, and the requested layout is inflated
        // straight into master_content, so the returned root is the navigator, not the requested
        // layout.
        LayoutInflater inflater = LayoutInflater.from(activity);

        View navigator = inflater.inflate(R.layout.navigator_tablet, null);
        inflater.inflate(layoutId,
                (ViewGroup) citrix.android.view.View.findViewById(navigator, R.id.master_content));
        return navigator;
    }

    @SuppressLint("InflateParams")
    @Override
    public View wrapContent(View content) {
        View navigator = LayoutInflater.from(activity).inflate(R.layout.navigator_tablet, null);
        // Same container as inflateLayout, but adds an already built view instead of inflating
        // one.
        citrix.android.view.ViewGroup.addView(
                (ViewGroup) citrix.android.view.View.findViewById(navigator, R.id.master_content), content);
        return navigator;
    }

    @Override
    public ActionBar createActionBar(ActionBar actionBar) {
        // A null action bar is returned unchanged, so initActionBar caches null.
        if (actionBar != null) return new NavigatorActionBar(activity, actionBar);
        return actionBar;
    }


    @Override
    public void setTitle(ActionBar actionBar, String title) {
        NavigatorActionBar.applyTitle(activity, actionBar, title, true, true);
    }

    @Override
    public boolean isTablet() {
        return false;
    }
}
