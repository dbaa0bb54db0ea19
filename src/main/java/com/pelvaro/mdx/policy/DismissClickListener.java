/*
 * Dialog button handler that dismisses the dialog, clears the ContainmentPolicy's
 * wifiNotWhitelisted code from ActivationStateManager, and then calls finish2 on the host, in that
 * order.
 */
package com.pelvaro.mdx.policy;

import android.content.DialogInterface;

import com.pelvaro.mdx.managers.ActivationStateManager;

class DismissClickListener implements DialogInterface.OnClickListener {
    final ContainmentPolicy outer;
    final ActivityHost session;

    DismissClickListener(ContainmentPolicy outer, ActivityHost session) {
        this.outer = outer;
        this.session = session;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivationStateManager.removeErrorCode(outer.wifiNotWhitelisted);
        session.finish2();
    }
}
