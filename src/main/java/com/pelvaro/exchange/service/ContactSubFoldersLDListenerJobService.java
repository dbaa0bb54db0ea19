/*
 * Job that sets the sync interval of every type-80 mailbox in selected accounts to the FCM
 * interval or to never, depending on a boolean extra. It then asks CtxJobScheduler to re-register
 * each account it changed. The work runs on the RxJava io scheduler. Account ids that fail are
 * written back into the extras, and a new run for just those ids is scheduled. scheduleLdListener
 * and scheduleFailedAccounts both use job id 18. onStopJob disposes the running work.
 */
package com.pelvaro.exchange.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.text.TextUtils;

import citrix.android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.JobUtils;
import com.pelvaro.fcm.CtxJobScheduler;
import com.microsoft.intune.mam.client.service.MAMBackgroundJobService;

import java.util.ArrayList;
import java.util.List;

public class ContactSubFoldersLDListenerJobService extends MAMBackgroundJobService {

    private io.reactivex.disposables.CompositeDisposable subscription;

    @Override
    public boolean onStartJob(JobParameters params) {

        // A new container is created for each run; onStopJob disposes whatever run it holds.
        subscription = new io.reactivex.disposables.CompositeDisposable();
        ContactSubFoldersLDListenerJobService service = this;
        io.reactivex.disposables.Disposable disposable =  io.reactivex.Completable.fromAction(() -> {
            // The string is a comma-separated id list placed directly in an IN clause, in the same
            // "4, 9" form built below. When it is absent or empty, every account is processed.
            String accoutsKeys = params.getExtras().getString("sync_accounts_key");
            boolean ldFlag = params.getExtras().getBoolean("ld_flag_key");
            ArrayList<Account> accounts;
            if (!TextUtils.isEmpty(accoutsKeys)) {
               accounts = Account.getAllAccountsSync(service, "_id IN (" + accoutsKeys + ")", null);
            } else {
               accounts = Account.getAllAccountsSync(service);
            }
            StringBuilder failedAccts = new StringBuilder();
            for (final Account account : accounts) {
                // Each account has its own catch, so one failure does not stop the others; any
                // Throwable marks the account as failed.
                try {
                    List<Mailbox> contactMailboxes = Mailbox.getAllMailboxesOfType(service, account.getId(),
                            80);
                    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                    // Accounts with no type-80 mailboxes get neither a batch nor a
                    // re-registration.
                    if (contactMailboxes != null && !contactMailboxes.isEmpty()) {
                        for (Mailbox mailbox : contactMailboxes) {
                            ContentValues cv = new ContentValues();
                            //update interval based on LD flag
                            if (ldFlag) {
                                mailbox.setSyncInterval(Mailbox.CHECK_INTERVAL_FCM);
                            } else {
                                mailbox.setSyncInterval(Mailbox.CHECK_INTERVAL_NEVER);
                            }
                            cv.put("syncInterval", mailbox.getSyncInterval());
                            LogHelper.info("ContactSubFoldersLDJS", "marking " + mailbox.getId() + " interval " + mailbox.getSyncInterval());
                            ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailbox.getId())).
                                    withValues(cv).build());
                        }
                        // One batch per account; a batch failure is rethrown so the catch below
                        // records that account.
                        try {
                            Context.getContentResolver(service).applyBatch("com.pelvaro.email.provider", ops);
                        } catch (RemoteException e) {
                            LogHelper.error("ContactSubFoldersLDJS", "!@ RemoteException while doing batch operation " + e.getMessage());
                            throw new Throwable(e);
                        } catch (OperationApplicationException e) {
                            LogHelper.error("ContactSubFoldersLDJS", "!@ OperationApplicationException while doing batch operation " + e.getMessage());
                            throw new Throwable(e);
                        }

                        LogHelper.info("ContactSubFoldersLDJS", "re-registration on account "+account.getId()+" account name "+account.getDisplayName());
                        // Re-registration runs only after the account's batch succeeded.
                        CtxJobScheduler.getInstance().scheduleRegisterJob(service, account.getId(), true, true, true);
                    }
                } catch (Throwable e) {
                    // Example: failures on accounts 4 and 9 produce "4, 9".
                    if (TextUtils.isEmpty(failedAccts)) {
                        failedAccts.append("" + account.getId());
                    } else {
                        failedAccts.append(", " + account.getId());
                    }
                }
            }

            if (failedAccts.toString().length() > 0) {
                LogHelper.error("ContactSubFoldersLDJS", " failed accounts " + failedAccts.toString());
                // The failed ids are stored in this job's extras under the same key read above.
                // The throw then sends the run to the error handler below, which finishes the job
                // and schedules a new run for these ids.
                params.getExtras().putString("sync_accounts_key", failedAccts.toString());
                throw new IllegalStateException("One or more accounts failed to sync");
            }

        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                        () -> jobFinished(params, false),
                        e -> {
                            // IllegalStateException is raised only for recorded account failures.
                            // Such a run ends without a system retry and is replaced by a delayed
                            // job for the failed ids. Any other error asks JobScheduler to retry
                            // the whole run with backoff.
                            boolean accountsFailed = e instanceof IllegalStateException;
                            jobFinished(params, !accountsFailed);
                            if (accountsFailed) {
                                scheduleFailedAccounts(service, params.getExtras());
                            }
                        }
                );

        subscription.add(disposable);

        // Returning true keeps the job open until jobFinished is called from the subscriber.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Disposing drops the pending callbacks, so jobFinished is not called for the stopped run;
        // returning true asks for a reschedule.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        return true;
    }

    public static void scheduleLdListener(android.content.Context context, boolean ldFlag) {

        PersistableBundle extrasBundle = new PersistableBundle();
        // No account list is put in the extras, so a run scheduled here covers all accounts.
        extrasBundle.putBoolean("ld_flag_key", ldFlag);
        JobScheduler jbs = (JobScheduler) citrix.android.content.Context.getSystemService(context, android.content.Context.JOB_SCHEDULER_SERVICE);
        ComponentName jobName = new ComponentName(context, ContactSubFoldersLDListenerJobService.class);

        JobInfo.Builder builder = new JobInfo.Builder(18, jobName);

            builder.setExtras(extrasBundle);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // Backoff starts at 30 seconds and grows exponentially when a run asks to be
            // rescheduled.
            builder.setBackoffCriteria(30000, JobInfo.BACKOFF_POLICY_EXPONENTIAL);
            builder.setPersisted(true);
            // The JobScheduler is used here only for the null check; the actual scheduling goes
            // through JobUtils.
            if (jbs != null) {
                LogHelper.info("ContactSubFoldersLDJS", "!@ Scheduling ContactSubFoldersUnregisterJobService...");
                int scheduleCode = JobUtils.schedule(builder, context);
                if (scheduleCode != JobScheduler.RESULT_SUCCESS) {
                    LogHelper.debug("ContactSubFoldersLDJS", "Scheduling ContactSubFoldersUnregisterJobService failed");
                }
            } else {
                LogHelper.error("ContactSubFoldersLDJS", "ContactSubFoldersUnregisterJobService is null");
            }
    }

    private static void scheduleFailedAccounts(android.content.Context context, PersistableBundle extras) {
        JobInfo.Builder builder = new JobInfo.Builder(18, new ComponentName(context, ContactSubFoldersLDListenerJobService.class));
        // The copied extras carry both the ld flag and the failed ids written in onStartJob; the
        // run waits at least 30 seconds.
        builder.setExtras(new PersistableBundle(extras));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setBackoffCriteria(30000, JobInfo.BACKOFF_POLICY_EXPONENTIAL);
        builder.setMinimumLatency(30000);
        builder.setPersisted(true);
        JobUtils.schedule(builder, context);
    }

}
