package com.pelvaro.authmanagerlite.token.api;

import com.pelvaro.authmanagerlite.data.model.AuthMethod;

/**
 * Opens a sign-in page (custom tab or web view) for a store; the sign-in screen publishes the
 * result on the EventBus.
 */
public interface AuthLauncher {
    void launch(String authUrl, AuthMethod authType, String storeUrl);
}
