/*
 * Dialog button handler that first clears the ContainmentPolicy's never-ask permission-denial code
 * from ActivationStateManager and then opens the system app-details settings screen, so the user
 * can grant the permission by hand.
 */
package com.pelvaro.mdx.policy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.pelvaro.mdx.managers.ActivationStateManager;

class AppSettingsClickListener implements DialogInterface.OnClickListener {
    final ContainmentPolicy outer;
    final ActivityHost session;

    AppSettingsClickListener(ContainmentPolicy outer, ActivityHost session) {
        this.outer = outer;
        this.session = session;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivationStateManager.removeErrorCode(outer.permissionRequestDeniedWithNeverAsk);
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Activity activity = session.getActivity();
        // The package URI built from the host activity's own package name scopes the settings
        // screen to this app.
        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(i);
    }
}
