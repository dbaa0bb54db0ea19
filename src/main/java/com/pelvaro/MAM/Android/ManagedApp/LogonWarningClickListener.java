/*
 * Dialog button handler that dismisses the dialog, removes the four logon and upgrade warning
 * codes in one call and has the host re-evaluate the policy chain.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Management;

class LogonWarningClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    LogonWarningClickListener(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        host.dismissDialog();

        // clear the logon and upgrade warning states
        ActivationStateManager.removeErrorCodes(new int[] { Management.ERROR_CODE_LOGON_WARNING, Management.ERROR_CODE_LOGON_CANCELLED, Management.ERROR_CODE_UPGRADE_WARNING, Management.ERROR_CODE_UPGRADE_AVAILABLE });
        // Runs after the removal, so the chain no longer reports these warnings and moves on to
        // whatever error remains.
        host.handlePolicyError(PolicyManager.getInstance().getPolicyChain(host.activity));
    }

}
