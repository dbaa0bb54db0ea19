package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Starts the tunnel with no screen to tell: when secure browse is neither started nor starting,
 * the plugin's secure browse task runs with no listener.
 */
class AccountSetupFragment extends AsyncTask<Object, Void, Boolean> {

    private final Networking plugin;
    private final Context context;

    AccountSetupFragment(Networking plugin, Context context) {
        this.plugin = plugin;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return !Networking.getSecureBrowseStarted() && !Networking.getSecureBrowseStarting();
    }

    @Override
    protected void onPostExecute(Boolean startNeeded) {
        if (startNeeded) {
            Logging.getPlugin().Detail("MDX-NetworkPlugin", "Starting VPN silently");
            AsyncTask<?, ?, ?> task = plugin.getSecureBrowseAsyncTask(context, null);
            if (task != null) {
                ((AsyncTask) task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
            }
        }
    }
}
