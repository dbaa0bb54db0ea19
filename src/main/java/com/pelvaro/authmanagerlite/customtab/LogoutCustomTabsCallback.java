package com.pelvaro.authmanagerlite.customtab;

import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;

/**
 * Custom tab callback of the logout page: once the page has finished loading (or failed to),
 * the logout screen is brought back to the front, which ends the logout.
 */
public final class LogoutCustomTabsCallback extends CustomTabsCallback {
    private final LogoutListener listener;

    public LogoutCustomTabsCallback(LogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNavigationEvent(int navigationEvent, Bundle extras) {
        if (navigationEvent == NAVIGATION_FINISHED || navigationEvent == NAVIGATION_FAILED) {
            listener.bringToFront();
        }
    }
}
