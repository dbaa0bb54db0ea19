/*
 * Dialog button handler that advances DebugUtils to its next result before dismissing the dialog
 * and re-running the policy chain, so the chain is evaluated after the advance.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.DebugUtils;

class NextResultClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    NextResultClickListener(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        DebugUtils.getPlugin().nextResult();
        host.dismissDialog();
        host.handlePolicyError(PolicyManager.getInstance().getPolicyChain(host.activity));
    }

}
