/*
 * Dialog button handler for a failed logon. It dismisses the dialog, drops every logon failure and
 * networking error code, clears the tunnel failure acknowledgement, marks the logon warning as
 * shown and asks the host to start a new logon.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.Networking;

class LogonFailureClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    LogonFailureClickListener(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        host.dismissDialog();

        // acknowledge failure
        ActivationStateManager.removeErrorCodes(Management.getLogonFailureErrorCodes());
        ActivationStateManager.removeErrorCodes(Networking.getErrorCodes());
        Networking.setTunnelFailedAck(false);

        // retry logon
        Management.setLogonWarningShown(true);
        host.startLogon(false);
    }

}
