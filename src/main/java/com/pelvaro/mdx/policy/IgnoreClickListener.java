/*
 * Dialog button handler that closes the dialog and then records the tunnel failure as acknowledged
 * through Networking's static setter.
 */
package com.pelvaro.mdx.policy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.ManagementHelper;
import com.pelvaro.mdx.plugins.Networking;

/** Ignore: the gateway failure is acknowledged, so the app goes on without the tunnel. */
class IgnoreClickListener implements DialogInterface.OnClickListener {
    final IntunePolicyHandler outer;

    IgnoreClickListener(IntunePolicyHandler outer) {
        this.outer = outer;
    }

    /**
     * The which argument is not read, so any button wired to this listener acts the same way; the
     * dismissal comes first.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Networking.setTunnelFailedAck(true);
    }
}
