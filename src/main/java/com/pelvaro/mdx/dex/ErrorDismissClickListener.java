/*
 * Closes the migration-error dialog, then passes the callbacks' activity, with restarting set to
 * false, to ProcessStateManager.killAllProcesses, so acknowledging the failure ends the app's
 * processes.
 */
package com.pelvaro.mdx.dex;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.ProcessStateManager;

class ErrorDismissClickListener implements DialogInterface.OnClickListener {
    final MigrationCallbacks callbacks;
    ErrorDismissClickListener(MigrationCallbacks callbacks) {
        this.callbacks = callbacks;
    }
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        final Boolean restarting = false;
        ProcessStateManager.killAllProcesses(callbacks.activity, restarting);
    }
}
