/*
 * Dialog button handler that dismisses the dialog and adds the device check error code rather than
 * removing one. It also clears host.dialog before the host handles the policy chain again.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Management;

class DeviceCheckClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    DeviceCheckClickListener(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        host.dismissDialog();

        ActivationStateManager.addErrorCode(Management.ERROR_CODE_DEVICE_CHECK);
        host.dialog = null;
        host.handlePolicyError(PolicyManager.getInstance().getPolicyChain(host.activity));
    }

}
