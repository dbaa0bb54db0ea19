package com.pelvaro.authmanagerlite.customtab;

import androidx.browser.customtabs.CustomTabsClient;

/** Receives the custom tabs client once bound, and the loss of the binding. */
public interface ServiceConnectionListener {
    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();
}
