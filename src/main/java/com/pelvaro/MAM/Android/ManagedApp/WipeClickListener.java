/*
 * Dialog button handler that dismisses the dialog and ends the process. The quit time is stored
 * from SystemClock.elapsedRealtime before ManagementHelper.checkForWipe runs with the host's
 * activity, and the kill comes last.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.os.SystemClock;

import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.ManagementHelper;

class WipeClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    WipeClickListener(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        host.dismissDialog();

        // record the quit time and check whether data must be wiped
        Management.setQuitTime(SystemClock.elapsedRealtime());

        ManagementHelper.checkForWipe(host.activity);

        ProcessStateManager.killApp(host.activity);
    }

}
