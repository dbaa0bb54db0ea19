/*
 * Callback for sending a modified document, with or without a Context.
 */
package com.privenex.sdk;

import android.content.Context;

public interface ISendDocument {
    void onClickSendDocument(String strModifyFilePath);

    void onClickSendDocument(Context context, String strModifyFilePath);

}
