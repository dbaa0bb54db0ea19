/*
 * Runs a daily background job that refreshes name-resolution relationships for every account.
 * schedulePeriodic registers the job with the system scheduler. onStartJob subscribes to a
 * pipeline that loads all accounts on an I/O thread, emits them one at a time, and calls
 * ResolveNameHelper for each. The pipeline then reports completion to the scheduler. The shared
 * CompositeDisposable lets onStopJob cancel work that is still running.
 */
package com.pelvaro.ews;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.pelvaro.LogHelper;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.exceptions.VaultLockedException;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.JobUtils;
import com.microsoft.intune.mam.client.service.MAMBackgroundJobService;

import java.util.ArrayList;

public class ResolveNameJobService extends MAMBackgroundJobService
{
    private io.reactivex.disposables.CompositeDisposable subscription = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Schedules the job to run once a day in the background.
     */
    public static void schedulePeriodic(Context context)
    {
        LogHelper.debug("ResolveNameJobService", "Scheduling periodically");
        ComponentName name = new ComponentName(context, ResolveNameJobService.class);
        // Job id 12 runs on any network, with exponential backoff starting at 30 seconds, a
        // 24-hour period, and persistence across reboots.
        JobInfo.Builder builder = new JobInfo.Builder(12, name);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL);
        builder.setPeriodic(86400000L);
        builder.setPersisted(true);

        JobScheduler jobScheduler = (JobScheduler) citrix.android.content.Context.getSystemService(context, "jobscheduler");
        if (jobScheduler != null)
        {
            // The JobScheduler is only checked for presence; scheduling goes through JobUtils, and
            // any result other than 1 is logged as a failure.
            if (JobUtils.schedule(builder)!= 1)
                LogHelper.debug("ResolveNameJobService", "Schedule periodic failed");
        }
        else
            LogHelper.error("ResolveNameJobService", "JobScheduler is null");
    }

    @Override
    public boolean onStartJob(JobParameters params)
    {
        LogHelper.debug("ResolveNameJobService", "onStartJob called");
        subscription.add(resolveAccounts(params, this));
        // Returning true keeps the job open until an observer callback calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params)
    {
        LogHelper.debug("ResolveNameJobService", "On Stop Called");
        if (!subscription.isDisposed())
        {
            subscription.dispose();
        }
        // Returning true asks the scheduler to retry the job later.
        return true;
    }

    private io.reactivex.observers.DisposableObserver<Account> resolveAccounts(final JobParameters params, final Context context)
    {
        return loadAccounts(context).flatMap((Function<ArrayList<Account>, ObservableSource<Account>>) accounts -> Observable.fromIterable(accounts))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeWith(new io.reactivex.observers.DisposableObserver<Account>()
        {
            @Override
            public void onNext(Account account)
            {
                syncAccount(account);
            }

            // A failure for one account stops the stream and finishes the job with a reschedule
            // request, so the remaining accounts wait for the retry.
            public void syncAccount(final Account account)
            {
                try
                {
                    new ResolveNameHelper().updateRelationships(context, account);
                }
                catch (Exception e)
                {
                    LogHelper.error("ResolveNameJobService", e.getMessage());
                    dispose();
                    jobFinished(params, true);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                LogHelper.error("ResolveNameJobService", "Error in ResolveNameJobService : \n" + e.getMessage());
                // Reached when loadAccounts reports a locked vault; the job is rescheduled.
                jobFinished(params, true);
            }

            @Override
            public void onComplete()
            {
                LogHelper.debug("ResolveNameJobService", "onComplete called");
                // All accounts were processed, so no reschedule is requested.
                jobFinished(params, false);
            }
        });
    }

    private Observable<ArrayList<Account>> loadAccounts(Context context)
    {
        // Emits the full account list once, or an error when vault setup still needs the user, and
        // then completes; after an error, the completion has no effect.
        return Observable.create((io.reactivex.ObservableOnSubscribe<ArrayList<Account>>) emitter ->
        {
            if (emitter.isDisposed())
                return;
            else
            {
                if (EmailPolicyManager.promptVaultSetup(context))
                    emitter.onError(new VaultLockedException("User Vault locked. Not running now."));
                else
                {
                    emitter.onNext(Account.getAllAccountsSync(context));
                }
                emitter.onComplete();
            }
        });
    }
}
