/*
 * Shows an alert dialog with the manual sync message and a single OK button. The dialog is its own
 * click listener, and onClick does nothing, so pressing OK only dismisses it.
 */
package com.pelvaro.email;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelvaro.mail.droid.cigna.R;

public class RequireManualSyncDialog extends AlertDialog
        implements DialogInterface.OnClickListener {

    public RequireManualSyncDialog(Context context) {
        super(context);
        setMessage(citrix.android.content.Context.getResources(context).getString(R.string.require_manual_sync_message));
        setButton(BUTTON_POSITIVE, citrix.android.content.Context.getString(context, android.R.string.ok), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
