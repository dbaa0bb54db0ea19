/*
 * Refreshes the IRM templates of one account on a background thread and then calls the callback on
 * the UI thread. The background step is padded to last about two seconds, so even a fast refresh
 * gives a visible wait before onComplete.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.exchange.sync.IrmTemplateUpdater;

/**
 * Fetches the IRM templates of an account and notifies the caller when done.
 */
public class IrmFetchTask extends AsyncTask<Account, Void, Void>
{
    public interface IrmFetchCallback
    {
        void onComplete();
    }

    private static String TAG = "EasIrmFetchTask";
    private Activity activity;
    private IrmFetchCallback callback;

    public IrmFetchTask(Activity activity, IrmFetchCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Account... params)
    {
        return fetchIrmInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        notifyDone(result);
    }

    protected Void fetchIrmInBackground(Account... params)
    {
        // Only the first account passed to execute is used, and execute needs at least one.
        Account account = params[0];

        final long startTime = System.currentTimeMillis();

        // Update IRM Templates
        IrmTemplateUpdater.updateIrmTemplates(activity, account.getId());

        final long stopTime = System.currentTimeMillis();
        final long duration = stopTime - startTime;

        // If it took less than two seconds, wait for the rest of them
        if (duration > 0 && duration < 2000)
        {
            try
            {
                // Pads the refresh to two seconds; for example, 500 ms of work sleeps 1500 ms. A
                // duration of zero or 2000 ms or more skips the wait, and an interrupt ends it
                // early after logging.
                Thread.sleep(2000 - duration);
            }
            catch (InterruptedException e)
            {
                LogHelper.error(TAG, LogHelper.formatStackTrace(e));
            }
        }

        return null;
    }

    protected void notifyDone(Void result)
    {
        // Runs AsyncTask's default handler before notifying the callback.
        super.onPostExecute(result);

        // Notify caller
        callback.onComplete();
    }
}
