/*
 * Job (id 17) that deletes every type-80 mailbox of every account and then sends a folder sync
 * with sync key "0" for each account. The work runs on the RxJava io scheduler. The first failure,
 * either a batch exception or a null folder-sync result, ends the run and asks JobScheduler to
 * retry with backoff. A retry starts again from the first account; mailboxes deleted earlier are
 * gone by then, so their query comes back empty.
 */
package com.pelvaro.exchange.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentUris;

import citrix.android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.JobUtils;
import com.microsoft.intune.mam.client.service.MAMBackgroundJobService;

import java.util.ArrayList;
import java.util.List;

public class ContactSubFoldersSyncJobService extends MAMBackgroundJobService {

    private io.reactivex.disposables.CompositeDisposable subscription;

    @Override
    public boolean onStartJob(JobParameters params) {

        LogHelper.info("ContactSubFoldersSJS", "starting ContactSubFoldersSyncJobService");

        subscription = new io.reactivex.disposables.CompositeDisposable();
        ContactSubFoldersSyncJobService service = this;
        io.reactivex.disposables.Disposable disposable =  io.reactivex.Completable.fromAction(() -> {
            ArrayList<Account> accounts = Account.getAllAccountsSync(service);
            for (final Account account : accounts) {
                // The folder sync below is sent for every account, including accounts with no
                // type-80 mailboxes to delete.
                List<Mailbox> contactMailboxes = Mailbox.getAllMailboxesOfType(service, account.getId(),
                        80);
                if (contactMailboxes != null && !contactMailboxes.isEmpty()) {
                    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                    for (Mailbox mailbox : contactMailboxes) {
                        LogHelper.info("ContactSubFoldersSJS", "found user type contacts in mailbox id " + mailbox.getId() +
                                " in account " + account.getId() + " " + account.getDisplayName());
                        ops.add(ContentProviderOperation.newDelete(ContentUris.
                                withAppendedId(Mailbox.CONTENT_URI, mailbox.getId())).build());
                    }
                    // Exceptions from applyBatch escape the action and go to the error handler, so
                    // the remaining accounts are skipped.
                    Context.getContentResolver(service).applyBatch("com.pelvaro.email.provider", ops);
                }
                //with sync key zero call the foldersync request again.
                LogHelper.info("ContactSubFoldersSJS", "make sync key 0 and called foldersync command");
                // A null result is treated as failure; the throw ends the run before any later
                // account is handled.
                if (FolderSyncCommand.sendFolderSyncCommand(service, account, "0") == null) {
                    LogHelper.info("ContactSubFoldersSJS", "contact subfolder parser failed rescheduling..");//rescheduling mechanism
                    throw new IllegalStateException("contact subfolder sync failed");
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                        () -> jobFinished(params, false),
                        e -> jobFinished(params, true)
                );

        subscription.add(disposable);

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        return true;
    }

    public static void scheduleSyncJob(android.content.Context context) {
        ComponentName jbsName = new ComponentName(context, ContactSubFoldersSyncJobService.class);

        JobInfo.Builder builder = new JobInfo.Builder(17, jbsName);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // The 30-second exponential backoff applies to the retries requested by the error handler.
        builder.setBackoffCriteria(30000, JobInfo.BACKOFF_POLICY_EXPONENTIAL);
        builder.setPersisted(true);

        LogHelper.info("ContactSubFoldersSJS", "!@ Scheduling ContactSubFoldersSyncJobService...");
        int scheduleCode = JobUtils.schedule(builder, context);
        if (scheduleCode != JobScheduler.RESULT_SUCCESS) {
            LogHelper.error("ContactSubFoldersSJS", "Scheduling ContactSubFoldersSyncJobService failed");
        }
    }

}
