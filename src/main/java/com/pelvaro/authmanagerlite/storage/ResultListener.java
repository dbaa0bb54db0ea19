package com.pelvaro.authmanagerlite.storage;

/**
 * Callback that receives a single string result.
 */
public interface ResultListener {

    void onResult(String value);
}
