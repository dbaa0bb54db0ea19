/*
 * Receives the migration task's progress, completion and failure, and reflects them on the
 * StubActivity. The percentage goes into progressView, and completion or failure shows a
 * non-cancelable dialog whose OK button ends the app's processes. Counts and outcome flags are
 * stored back on the activity's fields.
 */
package com.pelvaro.mdx.dex;

import android.app.AlertDialog;

import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.lib.IMigrateTaskCallbacks;

class MigrationCallbacks implements IMigrateTaskCallbacks {
    final StubActivity activity;
    MigrationCallbacks(StubActivity activity) {
        this.activity = activity;
    }
    @Override
    public void done(int userCount, int contentCount) {
        // Returns early when the activity is finishing or destroyed, so no dialog is attached to
        // an activity that is going away; in that case the counts and the migrationDone flag are
        // not recorded either.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, android.R.style.Theme_DeviceDefault_Dialog);
        builder.setMessage(activity.getString(RHelper.get_resource("CITRIX_MAM_EDP_COMPLETED")));
        // The dialog is not cancelable, so its OK button, which runs DismissClickListener, is the
        // only way to close it.
        builder.setCancelable(false);
        builder.setPositiveButton(RHelper.get_resource("CITRIX_MAM_AlertButtonOK"), new DismissClickListener(MigrationCallbacks.this));
        activity.dialog = builder.create();
        activity.dialog.show();
        activity.userCount = userCount;
        activity.contentCount = contentCount;
        activity.migrationDone = true;
    }

    @Override
    public void error() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, android.R.style.Theme_DeviceDefault_Dialog);
        builder.setMessage(activity.getString(RHelper.get_resource("CITRIX_MAM_EDP_MIGRATION_ERROR")));
        builder.setCancelable(false);

        builder.setPositiveButton(RHelper.get_resource("CITRIX_MAM_AlertButtonOK"), new ErrorDismissClickListener(MigrationCallbacks.this));
        activity.dialog = builder.create();
        activity.dialog.show();
        activity.migrationError = true;
    }

    @Override
    public void updateProgress(int i) {
        // For example, 42 is shown as "42%".
        activity.progressView.setText(String.valueOf(i) + "%");
    }
}
