/*
 * Dialog button handler whose only action is to call onStop2 on the host. It does not dismiss the
 * dialog itself.
 */
package com.pelvaro.mdx.policy;

import android.content.DialogInterface;

class SecureBrowseCancelListener implements DialogInterface.OnClickListener {
    final ContainmentPolicy outer;
    final ActivityHost session;

    SecureBrowseCancelListener(ContainmentPolicy outer, ActivityHost session) {
        this.outer = outer;
        this.session = session;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        session.onStop2();
    }
}
