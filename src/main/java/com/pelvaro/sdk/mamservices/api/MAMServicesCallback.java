package com.pelvaro.sdk.mamservices.api;

/** Receives the result of an asynchronous MAM services request, and enrollment progress along the way. */
public interface MAMServicesCallback {

    void onComplete(MAMServicesResponse response);

    default void onProgressUpdate(EnrollmentProgress progress) {
    }
}
