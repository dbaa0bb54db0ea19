/*
 * Runs the periodic mail sync as a scheduled job and decides when the job ends or is retried.
 * onStartJob defers the work while a vault setup prompt is pending or an upgrade runs; otherwise
 * it creates a PeriodicSyncService that reports each account back through PeriodicSyncCallback.
 * The callback and the engine share pendingIds: the job ends without retry once the set empties
 * after successes, and with a retry on the first failure. schedule registers or cancels the
 * periodic job with id 10 depending on the feature flag and whether FCM is enabled.
 */
package com.pelvaro.exchange.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.utility.DefaultSchedulerProvider;
import com.pelvaro.emailcommon.utility.JobUtils;
import com.pelvaro.fcm.FCMUtils;
import com.microsoft.intune.mam.client.service.MAMBackgroundJobService;

import java.util.HashSet;
import java.util.Set;

public class PeriodicSyncJobService extends MAMBackgroundJobService {

    private   PeriodicSyncService syncEngine ;
    /**
     * Shared with PeriodicSyncService and the callback; the callback removes each reported account
     * id, and onStopJob empties it.
     */
    private Set<Long> pendingIds = new HashSet<>();

    @Override
    public boolean onStartJob(JobParameters params) {
        if( EmailPolicyManager.promptVaultSetup(this) || ExchangeUpgradeService.isUpgradeInProgress()) {
            LogHelper.info("PeriodicSyncService", "!@ Rescheduling as UE locked or upgrade in progress...");
            // Marks the job finished with a retry request instead of doing any work.
            jobFinished(params, true);
            return true;
        }else{
            startSync(params);
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule the job after it has been stopped.
        pendingIds.clear();
        if( syncEngine != null){
            syncEngine.cancel();
        }
        return true;
    }

    private void startSync(JobParameters params) {
        syncEngine = new PeriodicSyncService(new PeriodicSyncCallback(params), pendingIds, DefaultSchedulerProvider.getInstance());
        syncEngine.startSync(this);
    }

    class PeriodicSyncCallback implements SyncScheduler{
        private JobParameters jobParams;
        private boolean done; //makes sure jobFinished is called only once

        PeriodicSyncCallback( JobParameters params){
            jobParams = params;
        }
        @Override
        public void scheduleSync(boolean success, long accountId) {
            // E.g. with pending {1, 2}, success for 1 leaves {2} and nothing else; success for 2
            // then empties the set and finishes without retry, while a failure for 2 instead
            // clears the set and finishes with retry.
            pendingIds.remove(accountId);
            if( success) {
                LogHelper.info("PeriodicSyncService","!@ PeriodicSyncFinishedCallback done for id " + accountId );
                if (pendingIds.size() == 0 && !done)  {
                    LogHelper.debug("PeriodicSyncService", "!@ JobFinished, do not reschedule...");
                    done = true;
                    jobFinished(jobParams, false);
                }
            } else {
                // Later successes for other accounts find the set empty, but done keeps them from
                // calling jobFinished again.
                pendingIds.clear();//failed for some accountId, reschedule
                LogHelper.info("PeriodicSyncService", "!@ JobFinished  with error, reschedule for id "+accountId);
                if( !done) {
                    done = true;
                    jobFinished(jobParams, true);
                }
            }
        }

        @Override
        public void reschedule() {
            // Unlike scheduleSync, this neither checks nor sets done.
            jobFinished(jobParams, true);
        }
    };

    public static void schedule( Context context) {
        JobScheduler jobScheduler = (JobScheduler) citrix.android.content.Context.getSystemService(context, Context.JOB_SCHEDULER_SERVICE);
        if( isSyncEnabled()) {
            // Id 10 is also the id cancelled below, so at most one periodic job of this kind is
            // registered.
            if (!JobUtils.isScheduled(jobScheduler, 10)) {
                ComponentName serviceComponent = new ComponentName(context, PeriodicSyncJobService.class);
                JobInfo.Builder builder = new JobInfo.Builder(10, serviceComponent);
                // Runs on any network, persists across reboots and backs off linearly when a run
                // asks for a retry.
                builder.setRequiredNetworkType(android.app.job.JobInfo.NETWORK_TYPE_ANY)
                        .setBackoffCriteria(JobInfo.DEFAULT_INITIAL_BACKOFF_MILLIS, JobInfo.BACKOFF_POLICY_LINEAR).
                setPersisted(true).
                setPeriodic(900000L); //15 minutes
                LogHelper.info("PeriodicSyncService", "!@ Scheduling PeriodicSyncJobService...");
                JobUtils.schedule(builder);
            } else{
                LogHelper.info("PeriodicSyncService", "!@ Not Scheduling PeriodicSyncJobService, as already scheduled...");
            }
        } else {
            LogHelper.info("PeriodicSyncService", "!@ Not scheduling as either LD is off, or FCM enabled or ExchangeLegacy running...");
            jobScheduler.cancel(10);
        }
    }
    private static boolean isSyncEnabled(){
        // Enabled only when the periodic-sync feature flag is on and FCM is disabled.
        return FeatureFlags.isPeriodicSyncService() && !FCMUtils.isFCMEnabled();
    }
}
