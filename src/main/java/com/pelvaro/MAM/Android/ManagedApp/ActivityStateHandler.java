/*
 * Runs the foreground lifecycle of a managed activity on this Handler. Each start or resume loads
 * global state, runs compliance and location checks while the process state is not expired, and
 * then evaluates the app passcode inactivity timer. The static registeredHandler points at the
 * instance currently in front, and handleMessage ignores every message when it does not point
 * here. Only a start arms the self-repeating inactivity check. onActivityStopped cancels that
 * check and writes the last interaction time to the provider, where refreshUserInteraction reads
 * it back on a later pass.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.MAMProviderClient;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Analytics;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Features;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.ManagementHelper;
import com.pelvaro.mdx.plugins.Networking;

public class ActivityStateHandler extends Handler {

    private static final int MSG_ACTIVITY_CHECK_INACTIVITY = 1;
    /**
     * Shared by all instances; it is set on each foreground pass and cleared on stop.
     */
    private static ActivityStateHandler registeredHandler;

    //once for each app launch do the fake location check
    public static boolean fakeLocationChecked = true;
    
    private Context context;

    public ActivityStateHandler(Context context) {
        this.context = context;
    }

    public void onActivityStarted(Activity activity) {
        handleActivityForeground(activity, true);
    }

    /**
     * A provider time is taken only if it is newer than the local one and less than 10 ms past
     * sys. If that time is still inside the inactivity period, the interaction time moves to sys.
     * Example: period 300000, sys 1000000, provider 900000 gives a gap of 100000, which is below
     * 300000, so the time becomes 1000000; at 600000 the gap of 400000 leaves it unchanged.
     */
    private void refreshUserInteraction(long sys, boolean stateExpired) {
        long last = Management.getLastUserInteraction();

        // pick up a newer interaction time from the provider
        if (!stateExpired) {
            long providerLUI = MAMProviderClient.getLastUserInteraction(context);
            if (providerLUI > last && providerLUI < sys + 10) {
                last = providerLUI;
            }
        }

        if (!stateExpired && last != 0 && !ActivationStateManager.hasErrorCode(Management.ERROR_CODE_LOGON_INACTIVITY) && (sys - last) < Management.getInactivityPeriod()) {

            // session did not expire, inactivity is in effect, and we picked up an existing activity state
            Management.setLastUserInteraction(sys);
        }

    }

    /**
     * The fake app scan runs only while fakeLocationChecked is true, and it clears the flag. Later
     * calls, or calls with the scan off, check the mock location setting instead, and a scanning
     * call never checks that setting. Returns true when either check added its error code.
     */
    private boolean checkLocationService_v7() {
        boolean fakeLocationAppPresent = false;

        if (PolicyManager.isFakeLocationAppCheckEnabled() && fakeLocationChecked) {
            if (PolicyManager.findFakeLocationApp(context) != null) {
                Logging.getPlugin().Info("MDX-Activity", "Fake location app =  " + PolicyManager.getFakeLocationAppName());
                ActivationStateManager.addErrorCode(Management.ERROR_CODE_ALLOW_FAKE_LOCATION_APP_PRESENT);

                fakeLocationAppPresent = true;
            }
            fakeLocationChecked = false;
        } else {
            if (PolicyManager.isMockLocationEnabled(context)) {
                ActivationStateManager.addErrorCode(Management.ERROR_CODE_ALLOW_MOCK_LOCATION_SETTING_ENABLED);

                fakeLocationAppPresent = true;
            }
        }

        return fakeLocationAppPresent;
    }

    private void startLocationTask() {
        LocationTask locationTask = new LocationTask(context, this, 3);

        locationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * fromStart is true only when called from onActivityStarted, the sole caller that schedules
     * the inactivity message.
     */
    private void handleActivityForeground(Activity activity, boolean fromStart) {
        registeredHandler = this;

        AppStateContentProvider.loadGlobalState(activity);

        boolean stateExpired = ProcessStateManager.isStateExpired();
        // Taken once and used for both refreshUserInteraction and the inactivity math below.
        long sys = SystemClock.elapsedRealtime();

        // acknowledge tunnel failures
        if (Networking.getTunnelFailedAck()) {
            Networking.resetAckFlags(activity);
        }

        if (!stateExpired) {
            Analytics analytics = Analytics.getPlugin();
            analytics.start(context);

            Features.getPlugin().updateFeatures(activity);

            // Keep track of the last time we were in foreground
            Management.setLastOnPause(SystemClock.elapsedRealtime());

            HookSettings.applySettings();

            Networking networking = Networking.getPlugin();
            networking.checkSecureBrowse(context);
            Encryption.getPlugin().edpSetComplianceWarningShowToast(true);

            Encryption.getPlugin().edpStartManualMigration(context);

            MAMProviderClient.getVersion(context);

            // clear the mock location activation state
            ActivationStateManager.removeErrorCode(Management.ERROR_CODE_ALLOW_MOCK_LOCATION_SETTING_ENABLED);

            // The mock location code was just cleared, so each pass re-evaluates it here.
            if (PolicyManager.isGeofenceEnabled()) {
                Logging.getPlugin().Info("MDX-Activity", "Geofence policy enabled");

                boolean fakeLocationAppPresent = checkLocationService_v7();

                // if fake app not present, check for location services running and attempt to obtain location
                if (!fakeLocationAppPresent) {
                    // Location is looked up only when no spoofing was found; with location
                    // services off, an error code is added instead.
                    if (!PolicyManager.isLocationServiceEnabled(context)) {
                        ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOCATION_SERVICES_DISABLED);
                    } else {
                        Logging.getPlugin().Info("MDX-Activity", "starting async task for obtaining location");

                        startLocationTask();
                    }
                }
            } else {
                Logging.getPlugin().Info("MDX-Activity", " App does not have geofence policy enabled");
            }

            Agent.getInstance().refreshOffline(activity);

            ActivationStateManager.updateErrorCode(Management.ERROR_CODE_ONLINE_SESSION_REQUIRED, PolicyManager.isOnlineSessionRequired());

            refreshUserInteraction(sys, stateExpired);

        } else {
            // make sure hooks are active
            HookSettings.enabled = true;
        }

        ManagementHelper.appComingToForeground(context, stateExpired);

        long inactivityPeriod = Management.getInactivityPeriod();
        long lui = Management.getLastUserInteraction();

        // Example: period 600000, sys 1000000, lui 700000 gives inactivity 300000, so a start
        // schedules the check in 300000. A gap at or over the period, an unknown time of 0, or a
        // time after sys sets the inactivity code and resets inactivity to 0, so the check waits a
        // full period.
        if (PolicyManager.isPolicyEnabled("AppPasscode") && inactivityPeriod > 0) {

            long inactivity = sys - lui;
            if (inactivity >= inactivityPeriod || lui == 0 || inactivity < 0) {
                // activate inactivity
                ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_INACTIVITY);
                inactivity = 0;
            }
            if (fromStart) {
                this.sendEmptyMessageDelayed(MSG_ACTIVITY_CHECK_INACTIVITY, inactivityPeriod - inactivity);
            }
        }
    }

    public void onActivityResumed(Activity activity) {
        handleActivityForeground(activity, false);

    }

    /**
     * Unregistering first turns any message still queued into a no-op. Then inactivity checks and
     * code 4 messages are removed and polling stops. Under the passcode policy a known interaction
     * time is written to the provider, and a failed write is only logged.
     */
    public void onActivityStopped() {
        registeredHandler = null;

        removeMessages(MSG_ACTIVITY_CHECK_INACTIVITY);
        removeMessages(4);
        ManagementHelper.stopActivePoll();

        long lui = Management.getLastUserInteraction();
        if (lui != 0 && PolicyManager.isPolicyEnabled("AppPasscode")) {
            Logging.getPlugin().Info("MDX-Activity", "Updating" + MDXDiscovery.getProvider() + " last user interaction time = " + lui);

            if (!MAMProviderClient.setLastUserInteraction(context, lui)) {
                Logging.getPlugin().Error("MDX-Activity", "Failed to update" + MDXDiscovery.getProvider() + " last user interaction time ");
            }
        }
    }

    /**
     * Code 1 runs the inactivity check and code 0 hands the message bundle to BundleDispatcher;
     * other codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        // do nothing if there s no active activity
        if (registeredHandler != this)
            return;

        switch (msg.what) {
        case MSG_ACTIVITY_CHECK_INACTIVITY:
            checkInactivityTimeout();
            break;

        case 0:
            BundleDispatcher.dispatch(context, msg.getData());
            break;
        }
    }

    /**
     * Re-arms itself on each run while the passcode policy is on and the period is positive, until
     * onActivityStopped removes it. Example: period 600000, lui 1000000, sys 1400000 leaves 200000
     * until expiry. At zero or below, the app is locked and state saved only once, guarded by
     * hasErrorCode, and the next run is a full period away.
     */
    private void checkInactivityTimeout() {
        if (!PolicyManager.isPolicyEnabled("AppPasscode")) {
            return;
        }

        long inactivityPeriod = Management.getInactivityPeriod();
        if (inactivityPeriod > 0) {
            long lui = Management.getLastUserInteraction();
            long sys = SystemClock.elapsedRealtime();

            long inactTime = inactivityPeriod - (sys - lui);
            if (inactTime <= 0) {
                // enable inactivity block
                int mask = Management.ERROR_CODE_LOGON_INACTIVITY;
                if (!ActivationStateManager.hasErrorCode(mask)) {
                    ActivationStateManager.addErrorCode(mask);

                    AppStateContentProvider.saveGlobalState(context);
                    CtxAppLocked.lockApp(context);
                }
                inactTime = inactivityPeriod;
            }
            this.sendEmptyMessageDelayed(MSG_ACTIVITY_CHECK_INACTIVITY, inactTime);
        }
    }

}
