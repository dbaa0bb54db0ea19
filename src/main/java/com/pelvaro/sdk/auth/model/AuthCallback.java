package com.pelvaro.sdk.auth.model;

/** Receives the result of an asynchronous token request of the auth SDK. */
public interface AuthCallback {
    void callback(AuthResult result);
}
