package com.pelvaro.authmanagerlite.customtab;

/** Told when the custom tabs service of the browser connects or goes away. */
public interface CustomTabSessionListener {
    void onCustomTabsConnected();

    void onCustomTabsDisconnected();
}
