/*
 * Keeps one process-wide MAM controller that picks a MAM client (SecureHub, Intune, MAM services
 * or unmanaged), loads persisted MAM state, app state and policies, and exposes enrollment,
 * refresh, certificate, ticket and tunnel calls that mostly forward to that client. getInstance
 * builds everything in a fixed order: args, MAM state, app state, policy callback, client, then
 * policies. A single-thread scheduler runs a poll every three minutes that syncs the client,
 * recomputes the lock state from expiry flags and app state, and triggers resource or policy
 * refreshes for MAM-services clients. The refresh callbacks update the shared expiry flags and
 * policies that the lock logic reads. discardInstance stops the poll chain and wipes stored MAM
 * data.
 */
package com.pelvaro.sdk.appcore.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.pelvaro.authmanagerlite.IAMLClientDependency;
import com.pelvaro.sdk.analytics.api.AnalyticsHelper;
import com.pelvaro.sdk.appcore.auth2.DefaultMamSdkArgs;
import com.pelvaro.sdk.appcore.auth2.MamServicesClient;
import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.appcore.gateway.UserAgentProvider;
import com.pelvaro.sdk.appcore.implementation.ResultDispatcher;
import com.pelvaro.sdk.appcore.intune.IntuneMamClient;
import com.pelvaro.sdk.appcore.model.IMamClient;
import com.pelvaro.sdk.appcore.model.MamState;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;
import com.pelvaro.sdk.appcore.securehub.SecureHubMamClient;
import com.pelvaro.sdk.appcore.unmanaged.UnmanagedMamClient;
import com.pelvaro.sdk.apputils.model.AppState;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.apputils.model.Resource;
import com.pelvaro.sdk.auth.api.AuthSDK;
import com.pelvaro.sdk.config.api.ConfigAPI;
import com.pelvaro.sdk.config.logging.LoggingParams;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.model.EnrollmentConfig;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;
import com.pelvaro.worx.sdk.CtxLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * MamAdmin handles the implementation of the MAM related methods, holding the MAM client
 * and the MAM state as a singleton.
 */

class MamAdmin {

    /**
     * Created lazily under the class lock in getInstance and set back to null by discardInstance,
     * so a later getInstance builds a fresh controller.
     */
    private static MamAdmin instance;
    private static final Logger log = Logger.getLogger("MamAdmin");

    /**
     * MAM state used to track which MAM Client and resources have been used
     */
    private MamState state;

    /**
     * Arguments holding the state used to initialize the SDK
     */
    private MamSdkArgs args;
    /**
     * The Application state (i.e. is this FTU?)
     */
    private AppState appState;

    /**
     * The policies as last acquired by the client.
     */
    private Policies policies;

    /**
     * The MAM client
     */
    private IMamClient client;

    /**
     * The client context
     */
    private Context context;

    /**
     * Timer service to poll and/or refresh local MAM State
     */
    private ScheduledExecutorService scheduler;

    /**
     * Set true if this instance has been discarded
     */
    private boolean discarded = false;
    /**
     * Set to true in getInstance if the appState was created when it was instantiated
     */
    private boolean appStateCreated = false;


    /**
     * Keep track of whether or not we have initialized auth dependencies
     */
    private static boolean initialized = false;

    /**
     * Held in a field so the exact same reference can be registered in getInstance and later
     * unregistered in discardInstance.
     */
    @VisibleForTesting
    final ConfigAPI.PoliciesUpdateCallback policiesUpdateCallback = (oldPolicies, newPolicies) -> onPoliciesUpdated(oldPolicies, newPolicies);
    /**
     * Both expiry flags start false and are set only by arePoliciesExpired, hasResourcesExpired
     * and the refresh callbacks; updateAppLockState reads them without recomputing.
     */
    private boolean policiesExpired;
    private boolean resourcesExpired;


    /**
     * Schedules a single delayed poll; pollMamState calls this again in its finally block, so the
     * chain repeats every three minutes until the instance is discarded.
     */
    private void schedulePoll(final Context context) {
        // Checked before scheduling because discardInstance shuts the scheduler down, and a
        // shut-down executor rejects new tasks.
        if (discarded) {
            log.info("Poll task: Not scheduling discarded instance");
            return;
        }
        scheduler.schedule(() -> onPollScheduled(context), 3 /*mins*/, TimeUnit.MINUTES);
    }

    /**
     * getInstance is the normal way to obtain a fully wired instance; fields set there stay null
     * on an instance built only with this constructor.
     */
    public MamAdmin() {
    }

    /**
     * Return the MAM singleton
     *
     * @param context the application context
     * @param args initialization parameters - may be null
     * @return the singleton instance
     */
    protected synchronized static MamAdmin getInstance(final Context context, final MamSdkArgs args) {
        // Every step below runs only on the first call; later calls return the existing instance
        // and ignore both arguments.
        if (instance == null) {
            log.enter("getInstance");

            instance = new MamAdmin();
            instance.scheduler = Executors.newScheduledThreadPool(1);
            instance.context = context;
            // Args must be loaded before the client because loadMamClient2 reads the CEM server
            // from them.
            instance.args = loadMamSdkArgs(context, args);
            // MAM state is loaded before the app state and client because client selection reads
            // and writes state.mamClientType.
            instance.state = loadMamState(context);
            instance.appState = loadAppState(context, instance);
            ConfigAPI.getInstance().registerPoliciesUpdateCallback(instance.policiesUpdateCallback);
            // Registering the callback before the client and policies are loaded means later
            // policy updates apply logging settings from the start.
            instance.client = loadMamClient2(context, instance, instance.args);
            instance.policies = ConfigAPI.getInstance().getPolicies(instance.context);
            boolean isMamEnrolled = instance.isMamEnrolled();
            boolean isPublishedApp = false;
            // Read from the persisted MAM state, so a lock saved in an earlier run is still in
            // effect at launch.
            boolean isLocked = instance.isAppLocked();
            if (isMamEnrolled) {
                log.info("Already MAM enrolled to " + instance.state.cemServerFQDN);
                isPublishedApp = instance.isPublishedApp2();
                if (!isPublishedApp) {
                    log.warning("This app is not a published app");
                } else {
                    log.info("This app is a published app ");
                }
            } else {
                log.info("Not MAM enrolled to " + instance.state.cemServerFQDN);
            }

            if (isLocked) {
                // A locked app is polled at once; pollMamState reschedules itself, so no separate
                // schedulePoll call is needed here.
                instance.pollMamState(context); // Poll for unlock event
            } else {
                // At this point both expiry flags are still false, so only a DISABLED or NOT_FOUND
                // application state can lock the app.
                instance.updateAppLockState();
                instance.schedulePoll(context);
            }

            // appStateCreated is set by loadAppState only when no stored app state existed, so
            // analytics report a first-time use for that launch.
            String launchType = instance.appStateCreated ? "MamFtu" : "MamLaunch";
            Bundle data = new Bundle();
            data.putString("MamEnrolled", Boolean.toString(isMamEnrolled));
            data.putString("IsPublishedApp", Boolean.toString(isPublishedApp));
            data.putString("IsLocked", Boolean.toString(isLocked));
            AnalyticsHelper.logEvent("MAM", launchType, data);

            log.exit("getInstance");
        }
        return instance;
    }

    /**
     * Discards the current MAM instance, unregistering its policies callback and deleting the stored MAM data.
     * There is no attempt to unenroll.
     * @param context the app context
     */
    protected synchronized static void discardInstance(Context context) {
        // Marking the instance discarded matters because shutdown still lets an already scheduled
        // delayed poll run; that poll sees the flag and returns without rescheduling.
        log.enter("discardInstance");
        if (instance != null) {
            ConfigAPI.getInstance().unregisterPoliciesUpdateCallback(instance.policiesUpdateCallback);
            instance.discarded = true;
            instance.scheduler.shutdown();
        }
        instance = null;
        // Client singletons and stored enrollment config, MAM state and analytics id are reset
        // even when no instance exists, so the next getInstance starts from scratch.
        MamServicesClient.discardInstance(context);
        SecureHubMamClient.resetInstance();
        IntuneMamClient.reset(context);
        //Reset the enrollment config, the MAM state and the analytics client id
        SecureStorageAPI.getInstance().deleteData(context, "enrollmentConfig", 2);
        SecureStorageAPI.getInstance().deleteData(context, "MamState", 2);
        SecureStorageAPI.getInstance().deleteData(context, "analyticsClientId", 2);
        log.exit("discardInstance");
    }

    /**
     * Guarded by a static flag, so AuthSDK is set up once per process and later calls do nothing
     * even with a different dependency.
     */
    protected synchronized static void initialize(final Context context, final IAMLClientDependency amlDep) {
        if (!initialized) {
            log.enter("initialize");
            AuthSDK.initialize(context);
            AuthSDK.setIAMLClientDependency(amlDep);
            initialized = true;
            log.exit("initialize");
        }
    }

    /**
     * Pushes the logging settings derived from the policies into CtxLog: level, targets, maximum
     * file size and maximum file count.
     */
    private void applyPolicies(Policies policies) {
        LoggingParams params = LoggingParams.getInstance(context);
        params.applyPolicies(policies);
        CtxLog.setLevel(params.getLevel());
        CtxLog.setTargets(params.getMode());
        CtxLog.setMaxFileSize(params.getMaxFileSize());
        CtxLog.setMaxFileCount(params.getMaxFiles());
    }

    /**
     * Only the logging setup reacts to policy updates here; the policies field used by the expiry
     * checks is not changed by this callback, and a null update is ignored.
     */
    private void onPoliciesUpdated(Policies oldPolicies, Policies policies) {
        if (policies != null) {
            applyPolicies(policies);
        }
    }
    /**
     * Returns true if the resource TTL has expired
     * @param enrollmentConfig the enrollment config
     * @return true if the resource TTL timeout has elapsed
     */
    private boolean hasResourcesExpired(EnrollmentConfig enrollmentConfig) {
        // Missing policies count as expired; otherwise the policies decide from the resources
        // acquired time stamped by markResourcesAcquired. The config must be non-null because it
        // is dereferenced.
        resourcesExpired =  (policies == null || policies.hasResourceExpired(enrollmentConfig.getResourcesAcquiredTime()));
        return resourcesExpired;
    }

    /**
     * Explicit args win and are persisted for later launches; null args fall back to the
     * previously saved ones, which may themselves be null.
     */
    private static @Nullable
    MamSdkArgs loadMamSdkArgs(Context context, @Nullable final MamSdkArgs args) {
        final MamSdkArgs sdkArgs;
        if (args == null) {
            sdkArgs = MamSdkArgs.load(context);
        } else {
            sdkArgs = args;
            sdkArgs.save(context);
        }
        log.exit("loadMamSdkArgs", sdkArgs);
        return sdkArgs;
    }

    /**
     * Used only when the stored client type is not one of the known kinds, and records the chosen
     * type in the MAM state so later launches load it directly.
     */
    private static IMamClient discoverMamClient(final Context context, MamAdmin instance, @Nullable final MamSdkArgs args) {
        log.enter("discoverMamClient", (args == null) ? "null" : args.toString());
        IMamClient mamClient;

        // Without a CEM server the order is SecureHub, then Intune, then an unmanaged client, so
        // this branch always yields a client.
        if (args == null || args.cemServerFQDN == null || args.cemServerFQDN.length() <= 0) {
            //Try to create the SecureHub MAM Client
            mamClient = SecureHubMamClient.getInstanceIfSecureHub(context, instance.state, instance.appState);
            if (mamClient != null) {
                log.debug1("discoverMamClient: Using SecureHub as MAM Client");
                instance.state.mamClientType = MamState.MAMClientType.SECURE_HUB;
            } else {
                log.debug1("discoverMamClient: Did not use SecureHub, trying Intune as MAM Client");
                IMamClient intuneClient = IntuneMamClient.create(context, instance.state, args);
                if (intuneClient != null) {
                    log.debug1("discoverMamClient: Using Intune as MAM Client");
                    instance.state.mamClientType = MamState.MAMClientType.INTUNE;
                    mamClient = intuneClient;
                } else {
                    log.critical("No usable MAM Client found, running unmanaged");
                    instance.state.mamClientType = MamState.MAMClientType.UNKNOWN;
                    mamClient = new UnmanagedMamClient(context) ;
                }
            }
        } else {
            if (!initialized) {
                //If the MAM SDK has not been initialized first, then log a warning that we are initializing as a convenience
                log.warning("MamSdk not initialized, invoking init with default null arg");
                // Passes a null auth dependency because the caller did not initialize the SDK
                // first.
                initialize(context, null);
            }

            log.debug1("discoverMamClient: using CEM MAM Client, CEM server = " + args.cemServerFQDN);
            mamClient = MamServicesClient.getInstance(context, instance.state, args);
            instance.state.mamClientType = MamState.MAMClientType.MAM_SERVICES;
        }

        log.exit("discoverMamClient");

        return mamClient;
    }

    /**
     * Started from the poll task; there is no handler, and the callback keeps the refreshed
     * policies when the client returns them.
     */
    private void launchPolicyRefresh(Context context) {
        refreshPolicies2(context, null, new MamSdkCallback() {
            @Override
            public void onFailure(MamSdkResults results) {
                log.warning("Policy refresh failed");
            }

            @Override
            public void onSuccess(MamSdkResults results) {
                log.info("Successfully refreshed policies");
                if (results.policies != null) {
                    policies = results.policies;
                }
            }
        });
    }

    /**
     * Started from the poll task; a MamRefresh analytics event is logged only when the refresh
     * result carries policies.
     */
    private void launchResourceRefresh(Context context) {
        refreshResources2(context, null, new MamSdkCallback() {
            @Override
            public void onFailure(MamSdkResults results) {
                log.warning("Failed to refresh resources...");
            }

            @Override
            public void onSuccess(MamSdkResults results) {
                log.info("Successfully refreshed resources, policies = " + results.policies);
                if (results.policies != null) {
                    policies = results.policies;
                    AnalyticsHelper.logEvent("MAM", "MamRefresh", null);
                }
            }
        });
    }

    /**
     * A missing stored state is replaced by a fresh one that is saved at once, so later loads find
     * it.
     */
    private static MamState loadMamState(Context context) {
        MamState mamState = MamState.load(context);
        if (mamState == null) {
            mamState = new MamState();
            mamState.save(context);
        }
        log.exit("loadMamState", mamState);
        return mamState;
    }

    /**
     * Called at the end of a successful refresh resources flow
     * It grabs the EnrollmentConfig associated with the instance and marks resourced acquired now
     * Then persists the config so that next time we re-init MAM it is still aware of resources acquired
     *
     * @param context the current application context
     */
    private void markResourcesAcquired(@NonNull Context context) {
        // The time written here is what hasResourcesExpired later compares against the policies,
        // so a successful refresh resets the resource TTL.
        final EnrollmentConfig enrollmentConfig = getEnrollmentConfig();
        if (enrollmentConfig != null) {
            enrollmentConfig.setResourcesAcquiredTime(System.currentTimeMillis());
            enrollmentConfig.save(context);
        }
    }

    /**
     * Entry point for the scheduled task; kept separate from pollMamState so the scheduler always
     * calls the instance's own poll.
     */
    private void onPollScheduled(Context context) {
        pollMamState(context);
    }


    private IMamClient getClient() {
        return client;
    }

    /**
     * Chooses the client from the stored client type, with a stored enrollment config that names a
     * server taking priority over any other selection.
     */
    private static IMamClient loadMamClient2(Context context, MamAdmin admin, @Nullable MamSdkArgs args){
        if (!initialized) {
            //If the MAM SDK has not been initialized first, then log a warning that we are initializing as a convenience
            log.warning("MamSdk not initialized, invoking init with default null arg");
            initialize(context, DefaultMamSdkArgs.setAuthDependency(null));
        }

        //Check if there is already an EnrollmentConfig stored that uses the CEM Client. If we find this, we always must use the CEM Client
        EnrollmentConfig enrollmentConfig = EnrollmentConfig.load(context);
        // An existing MAM-services enrollment forces the MAM_SERVICES client and overrides the CEM
        // server in args; when args was null a new args object is made here, so the instance's
        // args field stays null.
        if ((enrollmentConfig != null) && (enrollmentConfig.getServerFQDN() != null && !enrollmentConfig.getServerFQDN().isEmpty())) {
            admin.state.mamClientType = MamState.MAMClientType.MAM_SERVICES;
            if(args == null) {
                args = new MamSdkArgs();
            }
            args.cemServerFQDN = enrollmentConfig.getServerFQDN();
        }

        final IMamClient mamClient;
        switch(admin.state.mamClientType) {
            case SECURE_HUB:
                log.enter("loadMamClient(SecureHub)");
                mamClient = SecureHubMamClient.getInstance(context, admin.state, admin.appState);
                break;
            case INTUNE:
                log.enter("loadMamClient(Intune)");
                mamClient = IntuneMamClient.getInstance(context, admin.state, args);
                break;
            case MAM_SERVICES:
                log.enter("loadMamClient(MamServices)");
                mamClient = MamServicesClient.getInstance(context, admin.state, args);
                break;
            default:
                // Any other stored type runs discovery, which also writes the chosen type into the
                // MAM state.
                mamClient = discoverMamClient(context, admin, args);
                break;
        }

        //We must have a mamClient - make sure we raise the alarm if we don't
        if (mamClient == null) {
            log.critical("Failed to discover a usable MAM Client");
            throw new MamSdkException("Failed to discover a usable MAM Client");
        }
        //Carry the resources acquired time of the stored enrollment config over to the client's config
        if ((enrollmentConfig != null)) {
            final EnrollmentConfig config = mamClient.getEnrollmentConfig(context);
            if (config != null) {
                config.setResourcesAcquiredTime(enrollmentConfig.getResourcesAcquiredTime());
            }
        }
        log.exit("loadMamClient");
        return mamClient;
    }

    /**
     * Loads the application state - knows how to create it if it doesn't exist
     *
     * @param context the app context
     * @return the app state
     */
    private static AppState loadAppState(final Context context, MamAdmin admin) {
        // When the app state is created here it is stored through ConfigAPI right away and the
        // admin is flagged so getInstance can report a first-time launch.
        AppState appState = ConfigAPI.getInstance().getAppState(context);
        if (appState == null) {
            appState = new AppState();
            ConfigAPI.getInstance().putAppState(context, appState);
            admin.appStateCreated = true;
        }

        log.exit("loadAppState", appState);
        return appState;
    }

    private boolean arePoliciesExpired() {
        // Only published apps can have expired policies; for them missing policies count as
        // expired. The result is cached in policiesExpired for updateAppLockState.
        policiesExpired = isPublishedApp2() && (policies == null || policies.hasExpired());
        return policiesExpired;
    }

    private void updateAppLockState() {
        // Either expiry flag locks the app on its own; the application state is checked only when
        // neither flag is set.
        boolean locked = resourcesExpired || policiesExpired ;
        if (!locked && appState != null) {
           AppState.ApplicationState state = appState.getApplicationState();
           locked =  (state == AppState.ApplicationState.DISABLED || state == AppState.ApplicationState.NOT_FOUND);
        }

       if (locked) {
            lockApp();
        } else {
            unlockApp();
        }
    }

    /**
     * Update locked state and send the locked event through AuthSDK
     */
    private void lockApp() {
        // With no MAM state the event is still sent, but nothing is persisted and no analytics
        // event is logged.
        if (state == null) {
            log.debug1("Failed to retrieve App Locked State");
            AuthSDK.sendEvent("AppLocked");
            return;
        }
        // Already locked: returning here keeps repeated polls from resending the event or the
        // analytics entry.
        if (state.isAppLocked) {
            return;
        }

        state.isAppLocked = true;

        if (!state.save(context)) {
            log.warning("Failed to save App Locked State");
        }

        Bundle data = new Bundle();
        data.putString("IsLocked", "true");
        AnalyticsHelper.logEvent("MAM", "MamStateChange", data);

        log.debug1("Send App Locked event");
        AuthSDK.sendEvent("AppLocked");
    }

    /**
     * Update locked state and send the unlocked event through AuthSDK
     */
    private void unlockApp() {
        if (state == null) {
            log.debug1("Failed to retrieve App Unlocked State");
            AuthSDK.sendEvent("AppUnlocked");
            return;
        }
        // Only a change from locked to unlocked saves state and sends events; an app that is
        // already unlocked produces nothing.
        if (state.isAppLocked) {
            // Unlocking
            state.isAppLocked = false;

            if (!state.save(context)) {
                log.warning("Failed to save App Unlocked State");
            }

            Bundle data = new Bundle();
            data.putString("IsLocked", "false");
            AnalyticsHelper.logEvent("MAM", "MamStateChange", data);

            log.debug1("Send App Unlocked event");
            AuthSDK.sendEvent("AppUnlocked");
        }
    }

    /**
     * Determines if enrolled, i.e. an enrollment config with a device id exists
     *
     * @return true for enrolled
     */
    public boolean isMamEnrolled() {
        log.enter("isMAMEnrolled");
        EnrollmentConfig config = getEnrollmentConfig();
        // A config whose device id is null or empty does not count as enrolled.
        boolean result = config != null && config.getDeviceId() != null && config.getDeviceId().length() > 0;
        log.exit("isMAMEnrolled", result);
        return result;
    }

    /**
     * Returns the STA ticket held in the app state
     *
     * @return the STA ticket
     */
    public String getStaTicket() {
        return appState.getStaTicket();
    }

    //region passthroughs
    public Bundle getTranslatedUrl2(Context context, String serverUrl, boolean includeAuth, boolean includeQParams) {
        return getClient().getTranslatedUrl(context, serverUrl, includeAuth, includeQParams);
    }

    public Bundle getCert2(Context context, boolean currentCertStillValid) {
        return getClient().getCert(context, currentCertStillValid);
    }

    public Bundle revokeCert2(Context context, boolean isDelete, String errMsg) {
        return getClient().revokeCert(context, isDelete, errMsg);
    }

    /**
     * Wraps the handler in a Messenger so the client can send its login reply to that handler's
     * thread.
     */
    public void login2(Context context, Handler responder) {
        getClient().login(context, new Messenger(responder));
    }

    private static void notifyEnrollFailure(MamSdkCallback callback, MamSdkResults result) {
        callback.onFailure(result);
    }

    private static void notifyEnrollSuccess(MamSdkCallback callback, MamSdkResults result) {
        callback.onSuccess(result);
    }

    /**
     * Request enrollment of the current application.
     *
     * @param context the current application context
     * @param handler the handler for the response messenger (can be null)
     * @param callback the callback to be notified of failure or success
     */
    public void enroll2(final @NonNull Context context,
                        final @Nullable Handler handler,
                        final @NonNull MamSdkCallback callback) {
        log.enter("enroll");

        final IMamClient mamClient = getClient();
        // The device token comes from the args chosen in getInstance, so args must be non-null
        // here.
        mamClient.enroll(context, handler, args.deviceToken,
                new MamSdkCallback() {
                    @Override
                    public void onSuccess(MamSdkResults result) {
                        log.info("enroll: success, " + result.enrollmentConfig);
                        // The enrollment config is saved before onEnrolled so that state updates
                        // made by the client follow a persisted enrollment; a failed save is only
                        // logged.
                        if (!result.enrollmentConfig.save(context)) {
                            log.critical("Failed to save EnrollmentConfig after enrollment!");
                        }
                        // The client may change the shared MAM state here, which is why the state
                        // is saved right after.
                        client.onEnrolled(state);
                        if (!state.save(context)) {
                            log.warning("Failed to save MAM State");
                        }

                        ResultDispatcher.dispatchResult(handler, callback, result);
                    }

                    @Override
                    public void onFailure(MamSdkResults result) {
                        log.warning("enroll: failure, " + result);
                        ResultDispatcher.dispatchResult(handler, callback, result);
                    }
                });

        log.exit("enroll");
    }

    public boolean startStaTicketActivity(final @NonNull Activity activity, int requestCode) {
        return getClient().startSTATicketActivityForResult(activity, requestCode);
    }

    public MamState.MAMClientType getClientType2() {
        return getClient().getClientType();
    }

    @VisibleForTesting
    void pollMamState(Context context) {
        if (discarded) {
            log.info("Poll task: expiring in discarded instance");
            return;
        }
        try {
            EnrollmentConfig enrollmentConfig = getEnrollmentConfig();
            if (enrollmentConfig != null) {
                log.detail("Poll task: syncing state");
                // Syncing first lets the client refresh the app state that updateAppLockState
                // reads next.
                if (!client.syncState(context)) {
                    log.warning("Poll task: failed to sync state");
                }

                updateAppLockState();

                // Only MAM-services clients trigger background refreshes, and resource expiry
                // takes priority: when both have expired only the resource refresh is started in
                // this poll.
                if (client.getClientType() == MamState.MAMClientType.MAM_SERVICES) {
                    if (hasResourcesExpired(enrollmentConfig)) {
                        log.warning("Poll task: Resources have expired... launching refresh task");
                        launchResourceRefresh(context);
                    } else if (arePoliciesExpired()) {
                        log.warning("Poll task: Policies have expired... launching refresh task");
                        launchPolicyRefresh(context);
                    }
                }
            } else {
                log.info("Poll task: not enrolled");
            }
        } catch (Exception ex) {
            log.error("Poll task: Failed with exception: " + ex.getMessage(), ex);
        } finally {
            schedulePoll(context);
        }
    }

    public void unenroll2(final @NonNull Context context, final @Nullable Handler handler, final @NonNull MamSdkCallback callback) {
        log.enter("unenroll");
        final IMamClient mamClient = getClient();

        mamClient.unenroll(context, handler, new MamSdkCallback() {
            @Override
            public void onSuccess(MamSdkResults result) {
                log.info("Unenroll success!");
                // A successful unenroll replaces the MAM state with a fresh, saved one, which also
                // clears the locked flag and the client type for the next launch.
                state = new MamState();
                state.save(context);
                //Notify on the handler's thread
                if (handler != null) {
                    // With a handler the callback runs on that handler's thread; without one it
                    // runs on whatever thread the client used for its reply.
                    handler.post(() -> notifyEnrollSuccess(callback, result));
                } else {
                    notifyEnrollSuccess(callback, result);
                }
            }

            @Override
            public void onFailure(MamSdkResults result) {
                log.warning("Unenroll failed");
                //Notify on the handler's thread
                if (handler != null) {
                    handler.post(() -> notifyEnrollFailure(callback, result));
                } else {
                    notifyEnrollFailure(callback, result);
                }
            }
        });
        log.exit("unenroll");
    }

    public String getUserName() {
        if (args != null) {
            return args.userName;
        }
        return null;
    }

    public void syncState2(Context context) {
        getClient().syncState(context);
    }

    /**
     * On success the expiry flag is cleared even when the result carries no policies; on failure
     * expiry is recomputed from the policies held so far, so a published app whose policies have
     * lapsed becomes locked.
     */
    public void refreshPolicies2(final @NonNull Context context, final @Nullable Handler handler, final @NonNull MamSdkCallback callback) {
        getClient().refreshPolicies(context, new MamSdkCallback() {
            @Override
            public void onSuccess(MamSdkResults result) {
                if (result.policies != null) {
                    policies = result.policies;
                    // Persisting through ConfigAPI keeps the stored policies in step with the
                    // in-memory copy used by the expiry checks.
                    ConfigAPI.getInstance().putPolicies(context, policies);
                }
                policiesExpired = false;
                updateAppLockState();
                ResultDispatcher.dispatchResult(handler, callback, result);
            }

            @Override
            public void onFailure(MamSdkResults result) {
                arePoliciesExpired();
                updateAppLockState();
                ResultDispatcher.dispatchResult(handler, callback, result);
            }
        });
    }

    public List<String> getAGFQDNList2(Context context) {
        return getClient().getAGFQDNList(context);
    }

    public Map<String,String> getClientProperties2() {
        return getClient().getClientProperties();
    }

    /**
     * On success the acquired time is stamped and the resource flag cleared before the lock state
     * is recomputed; on failure expiry is recomputed from the stored acquired time.
     */
    public void refreshResources2(final @NonNull Context context,
                                 final @Nullable Handler handler,
                                 final @NonNull MamSdkCallback callback) {
        getClient().refreshResources(context, new MamSdkCallback() {
            @Override
            public void onSuccess(MamSdkResults result) {
                markResourcesAcquired(context);
                resourcesExpired = false;
                updateAppLockState();
                ResultDispatcher.dispatchResult(handler, callback, result);
            }

            @Override
            public void onFailure(MamSdkResults result) {
                hasResourcesExpired(getEnrollmentConfig());
                updateAppLockState();
                ResultDispatcher.dispatchResult(handler, callback, result);
            }
        });
    }

    public String getServerFQDN() {
         // Returns an empty string rather than null when no CEM server has been recorded.
         return state.cemServerFQDN != null ? state.cemServerFQDN : "";
    }

    /**
     * On failure the stored ticket is cleared and persisted; on success the new ticket replaces
     * it, so getStaTicket reflects the last refresh either way.
     */
    public void refreshSTATicket2(final @NonNull Context context, final @Nullable Handler handler, final @NonNull MamSdkCallback callback) {
        getClient().refreshSTATicket(context, new MamSdkCallback() {
            @Override
            public void onFailure(MamSdkResults result) {
                appState.setStaTicket("");
                ConfigAPI.getInstance().putAppState(context, appState);
                ResultDispatcher.dispatchResult(handler, callback, result);
            }

            @Override
            public void onSuccess(MamSdkResults result) {
                appState.setStaTicket(result.staTicket);
                ConfigAPI.getInstance().putAppState(context, appState);
                ResultDispatcher.dispatchResult(handler, callback, result);
            }
        });
    }

    public void authenticateToGateway2(final @NonNull Context context, final @Nullable Handler handler, final @NonNull MamSdkCallback callback) {
        getClient().authenticateToGateway(context, new MamSdkCallback() {
            @Override
            public void onFailure(MamSdkResults result) {
                ResultDispatcher.dispatchResult(handler, callback, result);
            }

            @Override
            public void onSuccess(MamSdkResults result) {
                ResultDispatcher.dispatchResult(handler, callback, result);
            }
        });
    }

    public boolean isPublishedApp2() {
        return getClient().isPublishedApp();
    }

    public Policies getPolicies2() {
        return policies;
    }

    public List<Resource> getResources2() {
        return client.getEnrollmentConfig(context).getResources();
    }

    // Getters

    /**
     * Get the enrollment config from the MAM client
     * @return the enrollmentConfig
     */
    public synchronized EnrollmentConfig getEnrollmentConfig() {
        // Always asks the client, so the result follows whichever client was selected, and may be
        // null when not enrolled.
        EnrollmentConfig config = client.getEnrollmentConfig(context);
        log.exit("getEnrollmentConfig", config);
        return config;
    }

    public synchronized TunnelConfiguration getTunnelConfiguration() {
        log.exit("getTunnelConfiguration");

        TunnelConfiguration config = getClient().loadTunnelConfiguration(context);
        // A stored config is refreshed when it is missing, its expiration time in milliseconds is
        // already past, or its cookie is not valid.
        if (config == null ||
                config.getExpiration() < System.currentTimeMillis() ||
                !config.isValidCookie()) {
            log.info("TunnelConfiguration null or expired, refreshing...");
            try {
                // A refresh that throws is treated like one that returned nothing, so the method
                // returns null instead of propagating the exception.
                config = getClient().refreshTunnelConfiguration(context);
            } catch (MamSdkException ex) {
                log.warning("Failed to refresh TunnelConfiguration");
                config = null;
            }
            if (config != null) {
                // A zero expiration is replaced by now plus three days, i.e. 259,200,000 ms, so
                // the saved config is reused for that long.
                if (config.getExpiration() == 0L) {
                    config.setExpiration(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3));
                }
                getClient().saveTunnelConfiguration(context, config);
            } else {
                log.warning("Failed to get TunnelConfiguration");
            }
        }

        EnrollmentConfig enrollmentConfig = getEnrollmentConfig();
        // The gateway host and address are filled from the enrollment config's URL when either one
        // is empty.
        if ((enrollmentConfig != null) && (config != null) && (TextUtils.isEmpty(config.getAgHost()) || TextUtils.isEmpty(config.getAgAddress()))) {
            String appcUrl = enrollmentConfig.getAppcUrlString();

            if ((appcUrl != null) && (appcUrl.length() > 0)) {

                String agHost;
                if (appcUrl.contains("https://")){
                    //Strip out the HTTPS header
                    agHost = appcUrl.substring(8);
                } else if (appcUrl.contains("http://")) {
                    //Strip out the HTTP header
                    agHost = appcUrl.substring(7);
                } else {
                    agHost = appcUrl;
                }

                config.setAgHost(agHost);
                config.setAgAddress(appcUrl);
                config.setUserAgent(UserAgentProvider.getUserAgent());

            }
        }
        log.exit("getTunnelConfiguration", config);
        return config;
    }

    public boolean isAppLocked() {
        // Without a MAM state the app is reported as unlocked.
        return state != null ? state.isAppLocked : false;
    }
}
