package com.pelvaro.mdx.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The alert a policy handler shows on the lock screen: a message and up to two buttons (a button
 * id of 0 leaves that button out). The user has to answer it; it cannot be cancelled.
 */
public class ActivityResultListener extends AlertDialog {

    public ActivityResultListener(Context context, CharSequence message, int positiveId,
            DialogInterface.OnClickListener positive, int negativeId, DialogInterface.OnClickListener negative) {
        super(context);
        setMessage(message);
        setCancelable(false);
        if (positiveId != 0) {
            setButton(BUTTON_POSITIVE, context.getText(positiveId), positive);
        }
        if (negativeId != 0) {
            setButton(BUTTON_NEGATIVE, context.getText(negativeId), negative);
        }
    }

    public ActivityResultListener(Context context, int messageId, int positiveId,
            DialogInterface.OnClickListener positive, int negativeId, DialogInterface.OnClickListener negative) {
        this(context, context.getText(messageId), positiveId, positive, negativeId, negative);
    }
}
