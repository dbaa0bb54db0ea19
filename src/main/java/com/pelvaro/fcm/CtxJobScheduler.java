/*
 * Builds and submits persisted JobScheduler jobs for push-driven mail sync and for registering,
 * re-registering and unregistering accounts, and it can cancel them. Every scheduling path fills a
 * PersistableBundle and passes it to scheduleJob. scheduleJob targets either FCMJobService or
 * RegistrationJobService under an int id made by adding the account id to a per-kind base. The
 * JobScheduler sits in a static field that only init assigns, so init must run before any job is
 * scheduled or cancelled. One lazily created instance is shared through getInstance.
 */
package com.pelvaro.fcm;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.text.TextUtils;

import citrix.android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.JobUtils;

import java.util.concurrent.TimeUnit;

public class CtxJobScheduler implements ICtxJobScheduler {

    private static final String TAG = "CtxJobScheduler";

    /**
     * Per-kind id bases; adding the account id keeps one pending job per account and kind, e.g.
     * account 7 registers under 30007 and updates its folder under 40007.
     */
    public final static int UNREGISTERJOB = 10000;
    public final static int REGISTERJOB = 30000;
    public final static int UPDATEEWSFOLDERJOB = 40000;
    public final static int SYNCJOB = 50000;

    /**
     * Shared by every instance and assigned only in init, so it is null until init has run.
     */
    private static JobScheduler jobScheduler;
    private static CtxJobScheduler instance;

    // 3hr interval for re-registration.
    public static final long RE_REGISTER_TIME = TimeUnit.MILLISECONDS.convert(180, TimeUnit.MINUTES);

    public static void init() {
        jobScheduler = (JobScheduler) Context.getSystemService(Email.getAppContext(), "jobscheduler");
    }

    /**
     * Creates the one shared instance on first call; it does not call init.
     */
    public static CtxJobScheduler getInstance() {
        if (null == instance) {
            instance = new CtxJobScheduler();
        }
        return instance;
    }

    /**
     * True only when the device is in idle (doze) mode and this package is not exempt from battery
     * optimizations; false when no PowerManager is returned.
     */
    public static boolean isDozing(android.content.Context context) {
        PowerManager powerManager =
                (PowerManager) Context.getSystemService(context, "power");
        return powerManager != null
                && powerManager.isDeviceIdleMode()
                && !powerManager.isIgnoringBatteryOptimizations(Context.getPackageName(context));
    }


    @Override
    public void scheduleSyncJob(android.content.Context ctx, PersistableBundle ext) {
        // A delay of -1 means no minimum latency, so the job may run as soon as its network
        // constraint is met.
        scheduleSyncJob(ctx, ext, -1);
    }

    public void scheduleSyncJob(android.content.Context ctx, PersistableBundle ext, long delay) {
        // The job id comes from the caller's extras under the jobid key, and scheduling under an
        // id that is already pending replaces that job. The doze check runs afterward and only
        // logs; it does not change how the job is scheduled.
        scheduleJob(ext, FCMJobService.class, ext.getLong(FCMJobService.JOBID), delay);
        if (isDozing(ctx)) {
            LogHelper.error(TAG, "is dozing");
        } else {
            LogHelper.error(TAG, "not dozing");
        }
    }

    @Override
    public void unregisterJob(long accountId, String token, String emailAddress) {
        // An empty address ends here without touching stored preferences or scheduling anything.
        if (TextUtils.isEmpty(emailAddress)) {
            LogHelper.warn(TAG, "email id is empty in unregisterJob");
            return;
        }
        // The stored entry for the address is removed before the token and account id are checked,
        // so it is dropped even when no unregister job follows.
        FCMMsgService.removeFromPrefs(Email.getAppContext(), emailAddress);
        if (!TextUtils.isEmpty(token) && accountId != -1) {
            PersistableBundle bundle = new PersistableBundle();
            bundle.putString("token", token);
            bundle.putString("email", emailAddress);

            // setting a false flag means we wish to unregister
            bundle.putLong("register", 0);
            // Unregister jobs use their own id base, e.g. account 3 gives 10003, so they do not
            // replace a pending register job for that account.
            scheduleJob(bundle, RegistrationJobService.class, UNREGISTERJOB + (int) accountId, -1);
        } else {
            LogHelper.error(TAG, "invalid parameters to unregisterJob");
        }
    }

    @Override
    public void scheduleRegisterJob(android.content.Context ctx, long accountId, boolean updateEwsFolderId,
                                    boolean register) {
        if (!FCMUtils.isFCMEnabled()) {
            return;
        }
        // An id of -1 means every account: all pending jobs of this app are cancelled first, sync
        // jobs included, then one job per account is queued with its listener token and address. A
        // single account is queued with a null token and address.
        if (accountId == -1) {
            cancelAll();
            for (Account account : Account.getAllAccountsSync(ctx)) {
                queueRegisterJob(account.getId(), account.getListenerAuthToken(), account.getEmailAddress(),
                        updateEwsFolderId, register);
            }
        } else {
            queueRegisterJob(accountId, null, null, updateEwsFolderId, register);
        }
    }

    public void scheduleRegisterJob(android.content.Context ctx, long accountId, boolean updateEwsFolderId,
                                    boolean register, boolean deactivate) {
        // With deactivate set, the method still proceeds when FCM is disabled but forces register
        // to false, so each queued job carries register 0 and takes the UPDATEEWSFOLDERJOB id
        // base.
        if (!FCMUtils.isFCMEnabled() && !deactivate) {
            return;
        } else if (!FCMUtils.isFCMEnabled() && deactivate) {
            // FCM is disabled: only unregistration is scheduled
            register = false;
        }
        if (accountId == -1) {
            cancelAll();
            for (Account account : Account.getAllAccountsSync(ctx)) {
                queueRegisterJob(account.getId(), account.getListenerAuthToken(), account.getEmailAddress(),
                        updateEwsFolderId, register);
            }
        } else {
            queueRegisterJob(accountId, null, null, updateEwsFolderId, register);
        }
    }

    public void scheduleReRegisterJob(Long delay, PersistableBundle bundle) {
        long accountId = bundle.getLong("AccountId");
        long newDelay;

        // If we are under 3 hours, no modification to delay needed
        if (delay <= RE_REGISTER_TIME) {
            newDelay = delay;
        } else {
            // Otherwise if we are above 3, we set a delay of 3 hours
            newDelay = RE_REGISTER_TIME;
        }

        LogHelper.info(TAG, "Scheduling registration job, id: " + REGISTERJOB + ((int) accountId)
                + ", delay: " + newDelay);

        scheduleJob(
                bundle,
                RegistrationJobService.class,
                REGISTERJOB + ((int) accountId),
                newDelay);
    }

    private void queueRegisterJob(long accountId, String authToken, String emailAddr, boolean updateEwsFolderId,
                                  boolean register) {
        // Passing -1 for delay and job id means no minimum latency and an id derived from the
        // register flag.
        queueRegisterJob(accountId,
                authToken,
                emailAddr, null, updateEwsFolderId, register, -1, -1);
    }


    void queueRegisterJob(long accountId, String authToken, String emailAddr,
                          String registerInfo, boolean updateEwsFolderId,
                          boolean register, long delay, long jobId) {
        LogHelper.info(TAG, "scheduling register job, update EWS folder:"
                + updateEwsFolderId + ", register: " + register);

        PersistableBundle bundle = new PersistableBundle();

        bundle.putLong("AccountId", accountId);
        // flag value of 1 is true for registration
        // flag value of 0 is false for registration, deregister
        bundle.putLong("register", register ? 1 : 0);
        bundle.putLong("updateewsid", updateEwsFolderId ? 1 : 0);
        bundle.putString("registerid", registerInfo);
        bundle.putString("token", authToken);
        bundle.putString("email", emailAddr);

        // An explicit job id wins; otherwise register jobs use 30000 plus the account id and other
        // jobs 40000 plus it, e.g. account 12 with register false gives 40012.
        long serviceId;
        if (jobId != -1) {
            serviceId = jobId;
        } else if (register) {
            serviceId = REGISTERJOB + ((int) accountId);
        } else {
            serviceId = UPDATEEWSFOLDERJOB + ((int) accountId);
        }

        LogHelper.info(TAG, "Scheduling registration job, id: " + serviceId
                + ", delay: " + delay);
        scheduleJob(
                bundle,
                RegistrationJobService.class,
                serviceId,
                delay);
    }

    private void scheduleJob(PersistableBundle bundle, Class jobService, long jobId, long delay) {
        ComponentName serviceName =
                new ComponentName(Email.getAppContext(), jobService);

        // JobInfo ids are ints, so the long id is narrowed here; callers add account ids cast to
        // int for the same reason.
        int jobId32 = (int) jobId;
        JobInfo.Builder builder = new JobInfo.Builder(jobId32, serviceName);
        // Any network connection is required, and a failed run retries with linear backoff
        // starting at the platform default.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setBackoffCriteria(JobInfo.DEFAULT_INITIAL_BACKOFF_MILLIS, JobInfo.BACKOFF_POLICY_LINEAR)
                .setExtras(bundle);

        if (delay != -1) {
            builder.setMinimumLatency(delay);
        }

        // Persisted jobs, extras included, survive a device reboot, which the platform allows only
        // when the app holds the boot-completed permission.
        builder.setPersisted(true);
        LogHelper.error(TAG, "schedule code:" + JobUtils.schedule(builder, jobScheduler));
    }

    @Override
    public void cancelAll() {
        LogHelper.info(TAG, "cancelling all jobs...");
        // Cancels every job this app has scheduled, not only the ones created through this class.
        jobScheduler.cancelAll();
    }

    public void cancel(int jobId) {
        jobScheduler.cancel(jobId);
    }

    /**
     * Touches the shared instance but returns the static scheduler, which stays null until init
     * has run.
     */
    public static JobScheduler getJobScheduler() {
        getInstance();
        return jobScheduler;
    }
}
