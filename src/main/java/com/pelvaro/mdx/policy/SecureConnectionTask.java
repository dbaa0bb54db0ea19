package com.pelvaro.mdx.policy;

import android.app.Activity;
import android.os.AsyncTask;

import com.pelvaro.mdx.agent.IntuneAgent;
import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.plugins.Networking;

/**
 * Checks the broker mode for the gateway (NSG) sign-in: a silent sign-in through the broker app
 * tells whether the broker serves this app; if not, the app signs in without it (multi-tenant
 * app). The check is then done and the lock screen checks the policies again.
 */
class SecureConnectionTask extends AsyncTask<Void, Void, Boolean> {
    final IntunePolicyHandler outer;
    final Activity activity;
    final ActivityHost host;

    SecureConnectionTask(IntunePolicyHandler outer, Activity activity, ActivityHost host) {
        this.outer = outer;
        this.activity = activity;
        this.host = host;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        IntuneAgent.getNSGAdalInfoSilently(activity);
        return IntuneAgent.hasNSGAuthToken();
    }

    @Override
    protected void onPostExecute(Boolean brokerServes) {
        IntuneUtils.setMultiTenantAppSkipBroker(activity, !brokerServes);
        ActivationStateManager.removeErrorCode(IntunePolicyHandler.nsgAuthBrokerModeCheckRequiredError);
        if (host instanceof Networking.OnAsyncTaskComplete) {
            ((Networking.OnAsyncTaskComplete) host).onAsyncTaskComplete();
        }
    }
}
