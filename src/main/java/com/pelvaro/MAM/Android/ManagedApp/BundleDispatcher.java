package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.os.Bundle;

import com.pelvaro.mdx.managers.ProcessStateManager;

/**
 * Hands a bundle the agent sent (policies, client properties, state) to the plugins; while it
 * polls, an instance does so for each poll until stopped.
 */
public class BundleDispatcher {

    private volatile boolean stopped;

    public static void dispatch(Context context, Bundle bundle) {
        if (bundle != null && !bundle.isEmpty()) {
            ProcessStateManager.updatePluginFromBundle(context, bundle, "ActivePoll");
        }
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
