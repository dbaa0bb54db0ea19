package com.pelvaro.sdk.appcore.implementation;

import android.os.Handler;

import com.pelvaro.sdk.appcore.api.MamSdkCallback;
import com.pelvaro.sdk.appcore.api.MamSdkResults;

/**
 * Class to be used within all APIs to return results to callbacks
 */
public class ResultDispatcher {

    /**
     * Dispatch the results to the callback, using the provided handler (if not null).
     *
     * @param handler  Allows to execute callbacks on some other thread, if not-null
     * @param callback Callback will be called
     * @param results  Notification of the caller
     */
    public static void dispatchResult(Handler handler, MamSdkCallback callback, MamSdkResults results) {
        // With a handler, the callback runs on that handler's thread after posting. Without one,
        // it runs synchronously on the calling thread.
        if (handler != null) {
            handler.post(() -> deliverResult(results, callback));
        } else {
            // The exception field decides the outcome: null means success, anything else means
            // failure. results and callback must be non-null.
            if (results.mamSdkException == null)
                callback.onSuccess(results);
            else
                callback.onFailure(results);
        }
    }

    private static void deliverResult(MamSdkResults results, MamSdkCallback callback) {
        if (results.mamSdkException == null)
            callback.onSuccess(results);
        else
            callback.onFailure(results);
    }
}
