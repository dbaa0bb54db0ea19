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

/** OK on the app-config success message: the message is cleared and the lock screen goes on. */
class OkClickListener implements DialogInterface.OnClickListener {
    final IntunePolicyHandler outer;

    OkClickListener(IntunePolicyHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivationStateManager.removeErrorCode(IntunePolicyHandler.appConfigSuccessError);
    }
}
