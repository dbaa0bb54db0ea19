/*
 * Handles a click on a dialog's quit button. It dismisses the dialog and then calls
 * ManagementHelper.onQuit, keeping the handler it was built with in outer.
 */
package com.pelvaro.mdx.policy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.ManagementHelper;
import com.pelvaro.mdx.plugins.Networking;

/** Quit: the app quits, as the user asked. */
class QuitClickListener implements DialogInterface.OnClickListener {
    final IntunePolicyHandler outer;

    QuitClickListener(IntunePolicyHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so it is already closed when onQuit runs.
        dialog.dismiss();
        ManagementHelper.onQuit();
    }
}
