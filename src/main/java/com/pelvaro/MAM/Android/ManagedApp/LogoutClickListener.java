package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Management;

/** Logs the user off: the app then needs a logon (reason SecureLogoff) before it goes on. */
class LogoutClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    LogoutClickListener(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        host.dismissDialog();
        ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_SECURELOGOFF);
        host.handlePolicyError(PolicyManager.getInstance().getPolicyChain(host.activity));
    }
}
