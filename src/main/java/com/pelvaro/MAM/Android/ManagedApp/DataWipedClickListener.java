/*
 * Dialog button handler that dismisses the host's dialog, clears the data-wiped error code and
 * passes the policy chain back to the host, so the next pending error, if any, is handled.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Management;

class DataWipedClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    DataWipedClickListener(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        host.dismissDialog();

        // goto next possible error
        ActivationStateManager.removeErrorCode(Management.ERROR_CODE_DATA_IS_WIPED);
        host.handlePolicyError(PolicyManager.getInstance().getPolicyChain(host.activity));
    }
}
