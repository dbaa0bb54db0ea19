/*
 * Decides whether FCM push can be used, first globally from Play services availability and
 * management policy, then per account from its host auth and server type.
 * checkAndRestoreFCMSubscription re-registers an account with the listener once its last
 * registration is older than the re-register interval, keeping the flags of a register job that is
 * already pending. resetLastFCMRegistrationTime zeroes every account's registration time, so the
 * next restore check for each account passes the time test.
 */
package com.pelvaro.fcm;

import android.app.job.JobInfo;
import android.content.Context;
import android.os.PersistableBundle;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.JobUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

public class FCMUtils {
    private static String logTag = FCMUtils.class.getSimpleName();

    public static void checkAndRestoreFCMSubscription(Context ctxt, Account account) {
        // Returns at once whenever Email.isStarted() is true; the restore runs only while it is
        // false.
        if (Email.isStarted()) {
            return;
        }
        if (EmailPolicyManager.promptVaultSetup(ctxt) || !isFCMEnabled(account.getHostAuthReceived(), account)) {
            return;
        }
        AccountPreferences prefs  = AccountPreferences.getInstance(Email.getAppContext());
        // After resetLastFCMRegistrationTime the stored time is 0, so the difference is the
        // current time and the check passes.
        if (System.currentTimeMillis() - prefs.getLastRegistrationTime(account.getId()) <= CtxJobScheduler.RE_REGISTER_TIME) {
            return;
        }

        // register job ids are the account id offset by 30000
        JobInfo info = JobUtils.getPendingJob(CtxJobScheduler.getJobScheduler(), (int) account.getId() + 30000);
        // A pending register job is cancelled and rescheduled with its own saved "register" and
        // "updateewsid" flags (1 meaning true); with none pending, a full registration with both
        // flags true is scheduled.
        if(info != null)
        {
            PersistableBundle persistableBundle = info.getExtras();
            CtxJobScheduler.getInstance().cancel((int) account.getId() + 30000);
            boolean isRegister = persistableBundle.getLong("register",0) == 1;
            boolean updateEwsIds = persistableBundle.getLong("updateewsid",0) == 1;
            CtxJobScheduler.getInstance().scheduleRegisterJob(ctxt, account.getId(), isRegister, updateEwsIds);
        }
        else
        {
            CtxJobScheduler.getInstance().scheduleRegisterJob(ctxt, account.getId(), true, true);
        }
    }

/**
     * Sets the last FCM registration time of every account to 0.
     * Runs in a background thread.
     */
    public static void resetLastFCMRegistrationTime() {
        // Runs on a background task because the account query reads the database.
        BackgroundTask.execute(() -> {
            List<Account> accounts = Account.getAllAccountsSync(Email.getAppContext());
            AccountPreferences prefs = AccountPreferences.getInstance(Email.getAppContext());

            for (Account acc : accounts) {
                prefs.setLastRegistrationTime(acc.getId(), 0);
            }
        });
    }

    public static boolean isFCMEnabled() {
        // Both conditions are evaluated and logged on every call; push is enabled only when Play
        // services report SUCCESS and policy allows it.
        boolean isPlayServicesEnabled = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Email.getAppContext()) == ConnectionResult.SUCCESS;
        boolean isFcmEnabledByEmmPolicy = EmailPolicyManager.isPushNotificationsEnabled();

        LogHelper.verbose(logTag, "playservice enabled: "+ isPlayServicesEnabled+ ", policy enabled: "+isFcmEnabledByEmmPolicy);

        boolean isEnabled = true;
        isEnabled &= isPlayServicesEnabled;
        isEnabled &= isFcmEnabledByEmmPolicy;

        return  isEnabled;
    }

    /**
     * A null account gives false; a null host auth is only logged, but it disables the account
     * unless the client-certificate feature flag is on. Lotus Notes server accounts are always
     * excluded.
     */
    public static boolean isFCMEnabled(HostAuth hostAuth, Account account) {
        if(hostAuth == null) {
            LogHelper.debug(logTag, "hostauth is null");
        }

        if (account == null) {
            return false;
        }

        boolean isAccountEnabled = true;
        if(!FeatureFlags.isClientCertificateAndEws() && (hostAuth == null || hostAuth.isUsingMDXClientCert())) {
            isAccountEnabled &= false;
        }

        boolean isEnabled = true;
        isEnabled &= isFCMEnabled();
        isEnabled &= isAccountEnabled;
        isEnabled &= !account.isLotusNotesServer();

        LogHelper.verbose(logTag, "FCM Enabled: "+isEnabled);
        return isEnabled;
    }
}
