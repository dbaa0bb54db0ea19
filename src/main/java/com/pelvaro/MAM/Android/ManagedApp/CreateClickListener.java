package com.pelvaro.MAM.Android.ManagedApp;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.pelvaro.mdx.plugins.Logging;

/** A button that opens the given screen (settings, the store) for the user to act on the alert. */
class CreateClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;
    final Intent intent;

    CreateClickListener(LockedAppController host, Intent intent) {
        this.host = host;
        this.intent = intent;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        host.dismissDialog();
        try {
            host.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logging.getPlugin().Error("MDX-Locked", "No activity for " + intent, e);
        }
    }
}
