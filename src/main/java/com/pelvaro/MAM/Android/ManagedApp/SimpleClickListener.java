package com.pelvaro.MAM.Android.ManagedApp;

/*
 * The UPDATE NOW button of the upgrade alerts: passes the action to the host's onBackPressed,
 * which clears the upgrade codes and starts the agent's update logon
 */
class SimpleClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    SimpleClickListener(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        host.onBackPressed();
    }
}
