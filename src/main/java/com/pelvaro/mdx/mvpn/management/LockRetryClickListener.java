/*
 * Dialog button handler for MVPNLockActivity: on click it dismisses the activity's alert,
 * relaunches the stored retry intent for a result with request code 0, and sets the activity's
 * result to cancelled.
 */
package com.pelvaro.mdx.mvpn.management;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class LockRetryClickListener implements DialogInterface.OnClickListener {

    final MVPNLockActivity lockActivity;
    final Intent retryIntent;

    LockRetryClickListener(MVPNLockActivity lockActivity, Intent retryIntent) {
        this.lockActivity = lockActivity;
        this.retryIntent = retryIntent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        lockActivity.dismissAlert();
        lockActivity.startActivityForResult(retryIntent,0);
        lockActivity.setResult(Activity.RESULT_CANCELED);
    }
}
