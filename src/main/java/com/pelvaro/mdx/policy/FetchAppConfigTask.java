package com.pelvaro.mdx.policy;

import android.app.Activity;
import android.os.AsyncTask;

import com.pelvaro.mdx.agent.IntuneAgent;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Networking;

/**
 * After the MAM enrollment result came in: fetches the app config (the Intune policies) and
 * stores it; no config raises the not-found error. The lock screen then checks the policies again.
 */
class FetchAppConfigTask extends AsyncTask<Void, Void, Boolean> {
    final IntunePolicyHandler outer;

    FetchAppConfigTask(IntunePolicyHandler outer) {
        this.outer = outer;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Activity activity = outer.activeContext.getActivity();
        Agent agent = Agent.getInstance();
        if (!(agent instanceof IntuneAgent) || ((IntuneAgent) agent).processAndGetAppConfig() == null) {
            return false;
        }
        return ((IntuneAgent) agent).refreshPolicies(activity, true);
    }

    @Override
    protected void onPostExecute(Boolean fetched) {
        ActivationStateManager.updateErrorCode(IntunePolicyHandler.appConfigNotFoundError, !fetched);
        if (outer.activeContext instanceof Networking.OnAsyncTaskComplete) {
            ((Networking.OnAsyncTaskComplete) outer.activeContext).onAsyncTaskComplete();
        }
    }
}
