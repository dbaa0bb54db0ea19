package com.pelvaro.sdk.appcore.api;

/** Outcome of an asynchronous MAM SDK call (enroll, unenroll, initialize, refresh...). */
public interface MamSdkCallback {
    void onSuccess(MamSdkResults results);

    void onFailure(MamSdkResults results);
}
