/*
 * Broadcast receiver bound to one MVPNLockActivity that asks it to recheck, but only while no task
 * of that activity is running; a missing "forced" extra counts as forced, otherwise recheck waits
 * until no result is pending and no alert is showing.
 */
package com.pelvaro.mdx.mvpn.management;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LockRecheckReceiver extends BroadcastReceiver {

    final MVPNLockActivity lockActivity;

    LockRecheckReceiver(MVPNLockActivity lockActivity) {
        this.lockActivity = lockActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && !lockActivity.isTaskRunning()) {
            if (intent.getBooleanExtra("ComCitrixMdxExtraReCheckIsForced", true) ||
                    (!lockActivity.waitingForResult && (lockActivity.alertDialog == null
                            || !lockActivity.alertDialog.isShowing()))) {
                lockActivity.recheck();
            }
        }
    }
}
