package com.pelvaro.email.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelvaro.mail.droid.cigna.R;

/**
 * Tells the user that the open message is rights-protected: its content may not be copied or
 * printed.
 */
public class IrmRestrictionDialog extends AlertDialog {
    public IrmRestrictionDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.irm_restriction_message));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (dialog, which) -> dialog.dismiss());
    }
}
