package com.pelvaro.MAM.Android.ManagedApp;

/*
 * A simple click listener that passes the action to the onSimpleAction method
 * of the specified host
 */
class SimpleClickListener implements android.content.DialogInterface.OnClickListener {

    final LockedAppController host;

    SimpleClickListener(LockedAppController host) {
        this.host = host;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        host.onSimpleAction();
    }
}
