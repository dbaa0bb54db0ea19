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

/** Go to settings: opens this app's details page, where a permission denied with never ask can still be granted. */
class SettingsClickListener implements DialogInterface.OnClickListener {
    final IntunePolicyHandler outer;

    SettingsClickListener(IntunePolicyHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivationStateManager.removeErrorCode(IntunePolicyHandler.permissionRequestDeniedNeverAskError);
    }
}
