/*
 * Dialog button handler for a failed transition to managed mode. It clears the failure code, sets
 * the management state to match the app edition, and then either kills the app or re-runs the
 * policy chain, depending on host.transitionFailed.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Management;

class TransitionFailedClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    TransitionFailedClickListener(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        host.dismissDialog();

        ActivationStateManager.removeErrorCode(Management.ERROR_CODE_TRANSITION_TO_MANAGED_FAILED);

        // Editions other than GENERAL and PREMIUM keep their current management state.
        if (ManagedAppUtils.edition == ManagedAppUtils.AppEdition.GENERAL) {
            // Switch the Management object back to 'unmanaged'
            Management.setManagementState(Management.ManagementState.Unmanaged);

        } else if (ManagedAppUtils.edition == ManagedAppUtils.AppEdition.PREMIUM) {
            // Switch the Management object back to 'contained'
            Management.setManagementState(Management.ManagementState.Contained);
        }

        if (host.transitionFailed) {
            ProcessStateManager.killApp(host.activity);
        } else {
            // This branch runs only with the flag already false; the host then picks the next
            // error from the policy chain.
            host.transitionFailed = false;
            host.handlePolicyError(PolicyManager.getInstance().getPolicyChain(host.activity));
        }
    }

}
