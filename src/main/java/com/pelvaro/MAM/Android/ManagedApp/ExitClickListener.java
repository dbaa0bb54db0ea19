/*
 * Dialog button handler that ends the app process through ProcessStateManager.killApp with the
 * host's activity, without dismissing the dialog or changing error codes first.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.managers.ProcessStateManager;

class ExitClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    ExitClickListener(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        ProcessStateManager.killApp(host.activity);
    }

}
