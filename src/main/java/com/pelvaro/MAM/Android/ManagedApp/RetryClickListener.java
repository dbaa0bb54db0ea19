package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.ManagementHelper;

/** The QUIT button of the lock screen's policy alerts: quits the app, as the user asked. */
class RetryClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    RetryClickListener(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        host.dismissDialog();
        ManagementHelper.onQuit();
        ProcessStateManager.killApp(host.activity);
    }
}
