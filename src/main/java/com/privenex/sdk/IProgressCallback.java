/*
 * Callback told when a progress phase, such as open, starts or ends.
 */
package com.privenex.sdk;

public interface IProgressCallback {
    public enum CALLBACK_PROGRESS_TYPE {
        OPEN,
        ETC
    }

    void onProgressCallback(CALLBACK_PROGRESS_TYPE type, boolean bStart);
}
