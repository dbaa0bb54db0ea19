/*
 * Turns a reply Message into a MamSdkCallback call. A message whose arg1 equals RESULT_OK goes to
 * onSuccess; any other goes to onFailure, carrying the MamSdkException from obj when one is
 * present.
 */
package com.pelvaro.sdk.appcore.implementation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvaro.sdk.appcore.api.MamSdkCallback;
import com.pelvaro.sdk.appcore.api.MamSdkResults;
import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.logging.api.Logger;

public class AuthResultHandler extends Handler {

    private static final Logger logger = Logger.getLogger("MamClientAuthHandler");
    private MamSdkCallback callback;

    public AuthResultHandler(MamSdkCallback callback) {
        // Bound to the main looper, so callbacks run on the UI thread whichever thread sent the
        // message.
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        MamSdkResults results = new MamSdkResults();
        logger.info("Got message what=" + msg.what + ", arg1=" + msg.arg1 + ", obj=" + msg.obj);
        // With no callback, the message is only logged and then dropped.
        if (callback == null) {
            return;
        }
        if (msg.arg1 == android.app.Activity.RESULT_OK) {
            callback.onSuccess(results);
        } else {
            // see if we had an exception
            if (msg.obj instanceof MamSdkException) {
                results.mamSdkException = (MamSdkException) msg.obj;
            }
            callback.onFailure(results);
        }
    }
}
