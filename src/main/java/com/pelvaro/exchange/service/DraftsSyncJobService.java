/*
 * Job (id 15) that starts a sync for each syncable type-3 mailbox whose account is AS16 or above,
 * then waits for every started sync to report on the draftMailboxSyncQueue event bus before
 * finishing. pendingDraftIds, guarded by its own lock, holds started syncs not yet reported, and
 * syncsStarting keeps the handler from finishing while syncs are still being started. The job
 * finishes in exactly one of two places: the event handler, when the last pending id reports, or
 * the end of syncDraftMailbox, when nothing is pending. hadError collects failures from any event
 * and becomes the reschedule flag. Runs are skipped and rescheduled while a vault setup prompt is
 * due or an upgrade is running.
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
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.DefaultSchedulerProvider;
import com.pelvaro.emailcommon.utility.JobUtils;
import com.pelvaro.emailcommon.utility.SchedulerProvider;
import com.pelvaro.eventbus.EventSubscriber;
import com.pelvaro.eventbus.queue.EventDispatcher;
import com.pelvaro.eventbus.queue.EventType;
import com.pelvaro.exchange.SyncEvent;
import com.pelvaro.exchange.SyncStateManager;
import com.microsoft.intune.mam.client.service.MAMBackgroundJobService;

import java.util.HashSet;
import java.util.Set;

public class DraftsSyncJobService extends MAMBackgroundJobService {
    private io.reactivex.disposables.CompositeDisposable subscription;
    /**
     * Also used as the lock for syncsStarting.
     */
    private Set<Long> pendingDraftIds = new HashSet<>();
    /**
     * Once set by a failed event, this stays true for the rest of the run and makes jobFinished
     * request a reschedule.
     */
    private boolean hadError = false;
    // Guarded by pendingDraftIds; true while syncDraftMailbox is still starting syncs.
    private boolean syncsStarting = false;
    private SchedulerProvider schedulerProvider;

    private void subscribeToDraftResults(final JobParameters jobParameters) {
        io.reactivex.observers.DisposableObserver disposable = EventDispatcher.getInstance().subscribe(EventType.draftMailboxSyncQueue, new EventSubscriber() {
            @Override
            public void onNext(Object event) {
                handleSyncEvent((SyncEvent) event);
            }

            public void handleSyncEvent(SyncEvent event) {
                if (event.isSuccess()) {
                    LogHelper.info("DraftsSyncJobService", "!@ DraftsSync successful for id " + event.getMailboxId());
                } else {
                    hadError = true;
                }

                // An id that is not in the set is ignored. The job finishes here only when the last
                // pending id is removed after all syncs have been started.
                boolean finish;
                synchronized (pendingDraftIds) {
                    // Example: pending {11, 12} after starting. Event 11 leaves {12} and does not
                    // finish; event 12 empties the set and finishes. A repeated event for 12 then
                    // fails remove, so jobFinished is not called twice.
                    finish = pendingDraftIds.remove(event.getMailboxId()) && !syncsStarting
                            && pendingDraftIds.isEmpty();
                }
                if (finish) {
                    LogHelper.info("DraftsSyncJobService", "!@ Finishing the job, Error : " + hadError);
                    jobFinished(jobParameters, hadError);
                }
            }
        });
        subscription.add(disposable);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (EmailPolicyManager.promptVaultSetup(this) || ExchangeUpgradeService.isUpgradeInProgress()) {
            LogHelper.info("DraftsSyncJobService", "!@ Rescheduling as UE locked or upgrade in progress...");
            // No subscription is created on this path, so onStopJob has nothing to dispose.
            jobFinished(params, true);
        } else {
            subscription = new io.reactivex.disposables.CompositeDisposable();
            // Subscribing before any sync starts means a result that arrives while syncs are still
            // being started is still counted.
            subscribeToDraftResults(params);
            // This must be set before syncDraftMailbox, which uses it for subscribeOn.
            schedulerProvider = DefaultSchedulerProvider.getInstance();
            syncDraftMailbox(this, SyncStateManager.getInstance(), params);
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        synchronized (pendingDraftIds) {
            // Emptying the set first makes any late event fail remove, so it cannot finish the job
            // after a stop.
            pendingDraftIds.clear();
        }
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        return true;
    }

    public static void scheduleDraftsSyncJob(Context context) {
        // When the feature flag is off, nothing is scheduled.
        if (FeatureFlags.isDraftSyncSupport()) {
            JobScheduler jbs = (JobScheduler) citrix.android.content.Context.getSystemService(context, Context.JOB_SCHEDULER_SERVICE);

            ComponentName jbsName = new ComponentName(context, DraftsSyncJobService.class);
            JobInfo.Builder builder = new JobInfo.Builder(15, jbsName);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setBackoffCriteria(30000, JobInfo.BACKOFF_POLICY_EXPONENTIAL);
            builder.setPersisted(true);

            if (jbs != null) {
                LogHelper.info("DraftsSyncJobService", "!@ Scheduling DraftsSyncJobService...");
                int scheduleCode = JobUtils.schedule(builder);
                if (scheduleCode != JobScheduler.RESULT_SUCCESS) {
                    LogHelper.debug("DraftsSyncJobService", "Scheduling DraftsSyncJobService failed");
                }
            } else {
                LogHelper.error("DraftsSyncJobService", "JobScheduler is null");
            }
        }
    }

    void syncDraftMailbox(final Context context, final SyncStateManager syncStateManager, final JobParameters jobParameters) {
        io.reactivex.Completable.fromAction(() -> {
            LogHelper.info("DraftsSyncJobService", "!@ syncDraftMailbox triggered...");
            synchronized (pendingDraftIds) {
                // Set before any id is added. If the first sync reports before the second starts,
                // the set is briefly empty, but the handler still won't finish.
                syncsStarting = true;
            }
            int[] type = {3};
            for (Mailbox draftsMailbox : Mailbox.getSyncableMailboxesForAllAccounts(context, type)) {
                if (draftsMailbox != null) {
                    Account account = Account.restoreAccountWithId(context, draftsMailbox.getAccountKey());
                    if (account != null) {
                        try {
                            if (account.isAS16OrAboveAccount()) {
                                synchronized (pendingDraftIds) {
                                    // The id is added before the sync starts, so even an immediate
                                    // result finds it in the set.
                                    pendingDraftIds.add(draftsMailbox.getId());
                                }
                                syncStateManager.startSyncWithCallback(draftsMailbox, null);
                            }
                        } catch (Exception e) {
                            LogHelper.error("DraftsSyncJobService", "!@ Exception while checking account type: " + e.getMessage());
                        }
                    }
                }
            }

            // When no sync is pending any more (none started, or all reported while starting),
            // no further event will finish the job, so it finishes here.
            boolean finishNow;
            synchronized (pendingDraftIds) {
                syncsStarting = false;
                finishNow = pendingDraftIds.isEmpty();
            }
            if (finishNow) {
                LogHelper.info("DraftsSyncJobService", "!@ Finished job, no draft syncs pending, Error : " + hadError);
                jobFinished(jobParameters, hadError);
            }
        }).subscribeOn(schedulerProvider.io())
                .subscribe(new io.reactivex.CompletableObserver() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        subscription.add(d);
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogHelper.error("DraftsSyncJobService", "!@ error..." + t.getMessage());
                        // An error from the start-up loop ends the job with a reschedule request,
                        // whatever syncs are pending.
                        jobFinished(jobParameters, true);
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    public static void updateDraftsSyncSchedule(Context context, boolean value) {
        JobScheduler jobScheduler = (JobScheduler) citrix.android.content.Context.getSystemService(context, Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // A true value with the job already scheduled, or a false value with none scheduled,
            // changes nothing.
            boolean jobScheduled = JobUtils.isScheduled(jobScheduler, 15);
            if (jobScheduled) {
                if (!value) {
                    LogHelper.debug("DraftsSyncJobService", "Received false LD value. Cancelling scheduled job");
                    jobScheduler.cancel(15);
                }
            } else {
                if (value) {
                    LogHelper.debug("DraftsSyncJobService", "Received true LD value. Scheduling job");
                    scheduleDraftsSyncJob(context);
                }
            }
        }
    }
}
