/*
 * Runs a mailbox sync when a job scheduled with sync extras fires. onStartJob either hands the job
 * to a background SyncTask or, while the vault still needs setup or an Exchange upgrade is
 * running, reschedules it five minutes out. SyncTask resolves the account and mailbox ids from the
 * job extras and starts the sync with a SyncCallback. That callback's finished method ends the job
 * and asks for a retry when the sync failed.
 */
package com.pelvaro.fcm;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.email.NotificationController;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.exchange.ExchangeController;

import com.pelvaro.exchange.service.ExchangeUpgradeService;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Job service that runs a mailbox sync for an FCM request.
 */
public class FCMJobService extends JobService {

    private static final String TAG = "FCMJobService";

    /**
     * Extras keys: easid holds the mailbox id as a long, ewsid holds a string to resolve it from,
     * and accountid may arrive as either a long or a string.
     */
    public static final String EASID = "easid";

    public static String JOBID = "jobid";
    public static String EWSID = "ewsid";
    public static String ACCOUNTID = "accountid";

    private SyncTask syncTask;

    private CtxJobScheduler scheduler = CtxJobScheduler.getInstance();

    public interface FCMCallbacks {
        void finished(boolean isSuccess, com.pelvaro.exchange.SyncCallback result);
    }

    public FCMJobService() {
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogHelper.info("FCMJobService", "onStartJob");

        // Returning true tells the system that work continues on another thread, so SyncTask or
        // SyncCallback must call jobFinished later.
        if (!EmailPolicyManager.promptVaultSetup(this) && !ExchangeUpgradeService.isUpgradeInProgress()) {
            syncTask = new SyncTask(this, params);
            syncTask.execute(new Void[0]);
        } else {
            LogHelper.info(TAG, "User Vault is Locked and Encryption Keys are not available or exchange upgrade in progress, re-scheduling sync job");
            // Five minutes is 300,000 ms. The same extras, jobid included, are reused, and
            // returning false ends this run without asking for a retry of its own.
            long startTime = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);
            scheduler.scheduleSyncJob(this, params.getExtras(), startTime);
            return false;
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // The task is interrupted if it is running; returning true asks the scheduler to run the
        // job again.
        if (syncTask != null) {
            syncTask.cancel(true);
        }
        LogHelper.info("FCMJobService", "onStopJob, cancelling sync job");

        // returning true asks the JobScheduler to reschedule the stopped job
        return true;
    }

    private static class SyncTask extends AsyncTask {

        /**
         * Holds the service weakly so the task does not keep it alive; if the service is gone,
         * runSync returns without finishing the job.
         */
        WeakReference<FCMJobService> serviceRef;
        JobParameters jobParams;

        private SyncTask(FCMJobService service, JobParameters params) {
            serviceRef = new WeakReference<>(service);
            jobParams = params;
        }

        @Override
        protected Object doInBackground(Object[] voids) {
            return runSync((Void[]) voids);
        }

        protected Void runSync(Void... params) {
            FCMJobService service = serviceRef.get();
            if (service == null) {
                return null;
            }
            PersistableBundle bundle = jobParams.getExtras();
            // getLong returns the default when the key holds a string, so a string account id is
            // parsed next; a non-numeric string makes parseLong throw.
            long accountID = bundle.getLong(ACCOUNTID, -1);
            String accountIDstr = bundle.getString(ACCOUNTID);
            if (accountID == -1) {
                if (!TextUtils.isEmpty(accountIDstr)) {
                    accountID = Long.parseLong(accountIDstr);
                } else {
                    LogHelper.error(TAG, "accountId was empty, skipping sync job");
                    service.jobFinished(jobParams, false);
                    return null;
                }
            }
            long mailboxId = bundle.getLong(EASID, -1);
            // The ews id is resolved with the string form of the account id.
            if (mailboxId == -1) {
                String ewsId = bundle.getString(EWSID);
                if (!TextUtils.isEmpty(ewsId)) {
                    mailboxId = FCMMsgService.getEASID(service, accountIDstr, ewsId);
                } else {
                    LogHelper.error(TAG, "ewsId was empty, skipping sync job");
                    service.jobFinished(jobParams, false);
                    return null;
                }
            }
            // Written back before SyncCallback is built, because its constructor reads the mailbox
            // id from these extras.
            bundle.putLong(EASID, mailboxId);
            SyncCallback callback = new SyncCallback(jobParams, service, accountID);
            LogHelper.info(TAG,
                    "starting sync job for mailbox: " + mailboxId + ", jobid:" + bundle.getLong(JOBID));
            // If resolution still yields -1, no sync starts and the job ends as a success, so it
            // is not retried.
            if (mailboxId != -1) {
                ExchangeController.scheduleSync(mailboxId, 6, callback);
            } else {
                LogHelper.warn(TAG, "ews mailboxid was empty");
                callback.finished(true, null);
            }
            return null;
        }
    }

    static class SyncCallback implements FCMCallbacks {

        long mailboxId = -1;
        long accountId = -1;
        private JobParameters jobParams;
        private JobService service;

        public SyncCallback(JobParameters params, JobService service, long accountID) {
            this.jobParams = params;
            this.service = service;
            mailboxId = jobParams.getExtras().getLong(FCMJobService.EASID, -1);
            this.accountId = accountID;
        }

        /**
         * Called when the sync finishes; a failed sync asks for the job to be rescheduled.
         *
         * @param successful
         * @param result
         */

        @Override
        public void finished(boolean successful, com.pelvaro.exchange.SyncCallback result) {
            long jobID = jobParams.getExtras().getLong(FCMJobService.JOBID);
            LogHelper.info(TAG, "sync job status for mailbox: " + mailboxId + " is " + successful
                    + " jobid: " + jobID);
            // Notifications are refreshed only for a known account after a successful sync.
            if ((accountId != -1) && successful) {
                NotificationController.getInstance(service).refreshNotifications(accountId);
            }
            // a failed sync asks the JobScheduler to reschedule the job
            service.jobFinished(jobParams, !successful);
        }
    }
}
