package com.pelvaro.email.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import com.pelvaro.mail.droid.cigna.R;

/**
 * Nav UI methods specific to phones.
 */
public class PhoneNavigationController extends ActivityDelegate {

    /**
     * Phone delegate: it inflates the navigator_phone frame around the activity content and keeps
     * phones in portrait unless an orientation was requested.
     */
    public PhoneNavigationController(Activity activity) {
        super(activity);
    }

    @SuppressLint("InflateParams") // intentionally inflating into null
    @Override
    public View inflateLayout(int id) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        // The frame is built without a parent. The caller attaches it with setContentView, and the
        // content goes inside master_content.
        View navigationView = inflater.inflate(R.layout.navigator_phone, null);
        // inflate the content for the activity
        ViewGroup container = (ViewGroup) citrix.android.view.View.findViewById(navigationView, R.id.master_content);
        inflater.inflate(id, container);
        return navigationView;
    }

    @SuppressLint("InflateParams") // intentionally inflating into null
    @Override
    public View wrapContent(View view) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View navigationView = inflater.inflate(R.layout.navigator_phone, null);

        ViewGroup container = (ViewGroup) citrix.android.view.View.findViewById(navigationView, R.id.master_content);
        citrix.android.view.ViewGroup.addView(container, view);

        return navigationView;
    }

    private boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == citrix.android.app.Activity.getResources(activity).getConfiguration().orientation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lockPortrait();
    }

    /**
     * Locks the activity into portrait if no orientation was requested.
     */
    public void lockPortrait() {
        // If requestedOrientation is SCREEN_ORIENTATION_UNSPECIFIED (which is -1), lock
        // it into portrait, so it stays like that even if the user has turned the phone
        if (isOrientationLocked()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean isTablet() {
        // Reported as a tablet only when the device is in landscape while no orientation has been
        // requested, meaning the screen was already landscape before any lock.
        return isLandscape() && isOrientationLocked();
    }

    private boolean isOrientationLocked() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED == activity.getRequestedOrientation();
    }

    @Override
    public void setTitle(ActionBar actionBar, String title) {
        NavigatorActionBar.applyTitle(activity, actionBar, title, true, false);
    }

}
