package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Management;

/**
 * The CLEAR DATA button of the wrong-encryption-keys alert: the app's data, which the keys cannot
 * read, is wiped (a network logon is then needed), and the lock screen goes on with what is left.
 */
class AttachmentDownloader implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    AttachmentDownloader(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        host.dismissDialog();
        ActivationStateManager.removeErrorCode(Management.ERROR_CODE_WRONG_ENCRYPTION_KEYS);
        ProcessStateManager.wipeData(host.activity, true);
        host.handlePolicyError(PolicyManager.getInstance().getPolicyChain(host.activity));
    }
}
