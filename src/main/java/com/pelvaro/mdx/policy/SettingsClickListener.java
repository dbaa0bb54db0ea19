/*
 * Handles a click on a dialog's settings button. It clears the denied-with-never-ask error in
 * ActivationStateManager, then starts the platform's application details screen for this package
 * as a new task.
 */
package com.pelvaro.mdx.policy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.ManagementHelper;
import com.pelvaro.mdx.plugins.Networking;

/** Go to settings: opens this app's details page, where a permission denied with never ask can still be granted. */
class SettingsClickListener implements DialogInterface.OnClickListener {
    final IntunePolicyHandler outer;

    SettingsClickListener(IntunePolicyHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires the DialogInterface to be a Dialog. The context is taken while the
        // dialog is still showing and is used for both the package name and the launch.
        Context context = ((Dialog) dialog).getContext();
        dialog.dismiss();
        // The error is removed before the settings screen opens, so the lock screen no longer
        // holds that code when the user comes back.
        ActivationStateManager.removeErrorCode(IntunePolicyHandler.permissionRequestDeniedNeverAskError);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that may not be an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
