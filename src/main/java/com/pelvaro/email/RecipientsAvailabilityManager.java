/*
 * Fetches recipient availability for an account off the main thread and hands the result to a
 * caller's callback. fetchAvailability starts a new AsyncTask per request; doInBackground asks
 * AttachmentController for the data, and onPostExecute passes the original request with the result
 * to the callback on the UI thread. A RemoteException is logged and becomes a null result, so
 * callbacks must handle null. The manager is a lazily created singleton holding no per-request
 * state.
 */
package com.pelvaro.email;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.account.RecipientInfoSource;
import com.pelvaro.emailcommon.account.RecipientsAvailabilityRequest;

public class RecipientsAvailabilityManager {

    public interface AvailabilityCallback {

        public void onAvailabilityResult(RecipientsAvailabilityRequest request, RecipientInfoSource result);
    }


    /**
     * Static nested class, so it holds no reference to the manager; it keeps the request so the
     * callback can match each result to what was asked.
     */
    private static class RecipientsAvailabilityFetchTask extends AsyncTask<Void, Void, RecipientInfoSource> {

        private Context context;
        private long accountId;
        private RecipientsAvailabilityRequest request;
        private AvailabilityCallback callback;

        public RecipientsAvailabilityFetchTask(Context context, long accoundId, RecipientsAvailabilityRequest request, AvailabilityCallback callback) {
            this.context = context;
            this.accountId = accoundId;
            this.request = request;
            this.callback = callback;
        }

        @Override
        protected RecipientInfoSource doInBackground(Void... params) {
            return fetchInBackground(params);
        }

        protected RecipientInfoSource fetchInBackground(Void... params) {
            RecipientInfoSource result = null;
            try
            {
                result = AttachmentController.getInstance(context).fetchRecipientsAvailability(accountId, request);
            }
            catch(RemoteException remoteException)
            {
                // After logging, execution falls through and the null initial value is returned.
                LogHelper.error(logTag, LogHelper.formatStackTrace(remoteException));
            }
            return result;
        }

        @Override
        protected void onPostExecute(RecipientInfoSource result) {
            deliverResult(result);
        }

        protected void deliverResult(RecipientInfoSource result) {
            // callback is not null-checked, so a null callback throws here on the UI thread.
            callback.onAvailabilityResult(request, result);
        }
    }

    /**
     * synchronized so two threads making the first call together still create only one instance.
     */
    public static synchronized RecipientsAvailabilityManager getInstance() {
        if (instance == null) {
            instance = new RecipientsAvailabilityManager();
        }
        return instance;
    }

    private static RecipientsAvailabilityManager instance;
    private static String logTag = "RecipientsAvailabilityFetchManager";

    private RecipientsAvailabilityManager() { }

    public void fetchAvailability(Context context, long accountId, RecipientsAvailabilityRequest request, AvailabilityCallback callback) {
        RecipientsAvailabilityFetchTask fetchTask = new RecipientsAvailabilityFetchTask(context, accountId, request, callback);
        // Each call creates and runs a fresh task; earlier requests are neither cancelled nor
        // merged.
        fetchTask.execute();
    }
}
