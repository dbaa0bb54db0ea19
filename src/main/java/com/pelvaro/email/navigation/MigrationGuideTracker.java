/*
 * Tracks whether the app as a whole is in the foreground by counting started activities in static
 * state shared by all trackers, plus a count from MigrationCounter. Each activity's tracker is
 * called from onStart and onStop; rising to one triggers foreground work (feature-flag init,
 * calendar listener, per-account sync and push checks), and falling to zero triggers background
 * work, with orientation changes excluded. A static delay flag lets the migration guide be retried
 * on a later start of an activity that implements MigrationGuidePolicy.
 */
package com.pelvaro.email.navigation;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.common.MigrationGuidePolicy;
import com.pelvaro.common.utils.DrawableUtils;
import com.pelvaro.common.migration.MigrationCounter;
import com.pelvaro.calendar.personal.PersonalCalendarHelper;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.activity.MigrationBaseActivityImpl;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.ews.PDLIntentService;
import com.pelvaro.ews.request.BaseEwsClient;
import com.pelvaro.exchange.ExchangeController;
import com.pelvaro.fcm.FCMUtils;
import com.pelvaro.feature.LaunchDarklyService;
import com.pelvaro.analytics3.UserActionTracker;

public class MigrationGuideTracker {

    /**
     * Set when an activity stops for an orientation change, so that stop and the following start
     * do not count as leaving and returning.
     */
    private static boolean configChanging;

    private static int foregroundCount;
    private static final String TAG = "a";
    /**
     * Per instance, set through setShowingGuide, unlike the static state above.
     */
    private boolean guideShowing = false;
    private Activity activity;
    private static boolean guideDelayed;

    public MigrationGuideTracker(Activity activity) {
        this.activity = activity;
    }

    public void onStop() {
        foregroundCount--;
        // For a rotation, the count goes from 1 to 0 here but configChanging is true, so there is
        // no background call; the new activity's onStart brings it back to 1, skips the foreground
        // call and clears the flag.
        configChanging = (activity.getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION;
        if (foregroundCount + MigrationCounter.getInstance().getCount() == 0 && !configChanging) {
            onAppBackground();
        }
    }

    public void onStart() {
        foregroundCount++;
        if (foregroundCount + MigrationCounter.getInstance().getCount() == 1 && !configChanging) {
            onAppForeground();
        } else if (configChanging) {
            configChanging = false;
        }
        // The guide is tried only when an earlier attempt set the delay, this activity implements
        // MigrationGuidePolicy and the guide is not already up; the other branches only log or
        // clear the delay.
        if (guideDelayed && activity instanceof MigrationGuidePolicy && !guideShowing) {
            launchMigrationGuide();
        } else if (guideShowing && guideDelayed) {
            guideDelayed = false;
            LogHelper.debug(TAG, "Not showing migration guide as already showing it and turning off delay");
        } else if (!guideDelayed) {
            LogHelper.debug(TAG, "Not showing migration guide as delay is not set");
        } else if (guideShowing) {
            LogHelper.debug(TAG, "Not showing migration guide as already showing it");
        } else {
            LogHelper.debug(TAG, "Not showing migration guide as activity not an instance of MigrationGuideInterface");
        }
    }

    public void onAppForeground() {
        LogHelper.debug("Secure Mail", "Application coming to foreground");
        UserActionTracker.trackAppEvent("App coming to foreground");

        if (FeatureFlags.isPingWithFcm()) {
            ExchangeController.cancelSyncByEmail("");
        }

        LaunchDarklyService.init(activity, false);
        PersonalCalendarHelper.registerCalendarListener();
        // Runs per account once the asynchronous load returns: accounts that support EWS get a
        // sync queued, and each account has its push subscription checked.
        Account.getAllAccountsHostAuthAsync(activity, null, null, accounts -> {

            for (Account account : accounts) {
                boolean isEwsAccount = BaseEwsClient.checkEwsSupport(account, account.getHostAuthReceived());
                if (isEwsAccount) {
                    PDLIntentService.enqueueSync(activity, account, true);
                }
                FCMUtils.checkAndRestoreFCMSubscription(activity, account);
            }
        });

        LogHelper.debug(TAG, "Not showing migration guide as its a playstore app");
    }

    public void onAppBackground() {
        // Going to background drops any pending guide retry.
        guideDelayed = false;
        LogHelper.debug("Secure Mail", "Application going to background");
        UserActionTracker.trackAppEvent("App going to back ground");

        if (FeatureFlags.isPingWithFcm()) {
            ExchangeController.resetContext(activity);
        }

        PersonalCalendarHelper.unregisterCalendarListener();
    }

    public void setShowingGuide(boolean guideShowing) {
        this.guideShowing = guideShowing;
    }

    private void launchMigrationGuide() {
        MigrationGuidePolicy migrationGuideInterface = (MigrationGuidePolicy) activity;

        int gracePeriod = EmailPolicyManager.getMigrateGracePeriod(activity);
        AccountPreferences accountPreferences = AccountPreferences.getInstance(activity);
        long migrationTime = accountPreferences.getMigrateToPlayStorePolicyStartTime();
        long migrationLaunchTime = accountPreferences.getMigrationGuideViewedTime();
        // The guide opens only if the activity allows it now and either two minutes have passed
        // since it was last viewed or the grace period has run out.
        if (migrationGuideInterface.showMigrationGuide() && (this.isMigrationTimeExpired(migrationLaunchTime) || this.isGracePeriodExpired(gracePeriod, migrationTime))) {
            android.content.Intent intent = citrix.android.content.Intent.createObject(activity, MigrationBaseActivityImpl.class);
            citrix.android.content.Intent.putExtra(intent, "gracePeriod", gracePeriod);
            citrix.android.content.Intent.putExtra(intent, "migrationTime", migrationTime);
            citrix.android.app.Activity.startActivity(activity, intent);
            guideDelayed = false;
        } else {
            // When the activity refuses, the delay is set so a later onStart retries; when neither
            // timer has run out, no retry is set.
            if (!migrationGuideInterface.showMigrationGuide()) {
                guideDelayed = true;
                LogHelper.debug(TAG, "Not showing migration guide as setting delay");
            } else {
                LogHelper.debug(TAG, "Migration Launch time or grace period expired");
            }
        }
    }

    /**
     * A stored time of 0 counts as expired; e.g. a view 90000 ms ago gives 90000 < 120000, so it
     * is not expired.
     */
    private boolean isMigrationTimeExpired(long migrationLaunchTime) {
        // two minutes since the last launch
        return migrationLaunchTime == 0 || System.currentTimeMillis() - migrationLaunchTime >= 120000L;
    }

    private boolean isGracePeriodExpired(int gracePeriod, long migrationTime) {
        long remainGraceTime = DrawableUtils.getRemainingGraceTime(gracePeriod, migrationTime, true);

        // A negative remaining time means the grace period is over; exactly zero does not.
        return remainGraceTime < 0;
    }

    public static boolean isInForeground() {
        return foregroundCount > 0;
    }
}
