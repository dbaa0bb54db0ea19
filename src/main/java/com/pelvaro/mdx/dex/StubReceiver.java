package com.pelvaro.mdx.dex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stands in for each of the app's receivers while the app's files are migrated: ignores the broadcast. */
public class StubReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
