/*
 * Dialog button handler for the transition result dialog. It clears both transition codes and the
 * host's transitionFailed flag, then kills the app or re-runs the policy chain.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Management;

class TransitionSuccessClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    TransitionSuccessClickListener(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        host.dismissDialog();

        // success is read before the codes are cleared. It is true when the success code or
        // transitionFailed was set, so both outcomes end the process; only a dialog with neither
        // leads back to the policy chain.
        boolean success = ActivationStateManager.hasErrorCode(Management.ERROR_CODE_TRANSITION_TO_MANAGED_SUCCESS) || host.transitionFailed;
        ActivationStateManager.removeErrorCode(Management.ERROR_CODE_TRANSITION_TO_MANAGED_SUCCESS);
        ActivationStateManager.removeErrorCode(Management.ERROR_CODE_TRANSITION_TO_MANAGED_FAILED);
        host.transitionFailed = false;

        if (success) {
            ProcessStateManager.killApp(host.activity);
        } else {
            // failed
            host.handlePolicyError(PolicyManager.getInstance().getPolicyChain(host.activity));
        }
    }

}
