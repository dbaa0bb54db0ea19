/*
 * Dialog button handler for quitting. After dismissing the dialog it runs ManagementHelper.onQuit,
 * lets the host finish or relaunch, and then kills the process, in that order.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.ManagementHelper;

class QuitClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    QuitClickListener(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        host.dismissDialog();
        ManagementHelper.onQuit();
        host.finishOrRelaunch();
        ProcessStateManager.killApp(host.activity);
    }

}
