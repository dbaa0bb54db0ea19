/*
 * Adapts the SDK's IMamClient interface to a separate managing app reached through
 * SecureHubProvider, which owns enrollment, authentication and policy. On creation the client
 * fetches an app-info Bundle for this package and applies it: it updates the shared AppState and
 * MamState, parses and stores policies through ConfigAPI, builds and persists an EnrollmentConfig,
 * and may set up analytics. A single static instance is built by getInstance or
 * getInstanceIfSecureHub and cleared by resetInstance. Authentication and refresh calls start
 * MamClientAuthActivity and return results asynchronously through AuthResultHandler, enroll and
 * unenroll always report failure, and tunnel settings come from SecureHubTunnelConfig.
 */
package com.pelvaro.sdk.appcore.securehub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;
import com.pelvaro.sdk.analytics.api.AnalyticsHelper;
import com.pelvaro.sdk.analytics.api.AnalyticsProvider;
import com.pelvaro.sdk.appcore.api.MamSdkCallback;
import com.pelvaro.sdk.appcore.api.MamSdkResults;
import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.appcore.implementation.AuthResultHandler;
import com.pelvaro.sdk.appcore.implementation.MamClientAuthActivity;
import com.pelvaro.sdk.appcore.implementation.ResultDispatcher;
import com.pelvaro.sdk.appcore.model.IMamClient;
import com.pelvaro.sdk.appcore.model.MamState;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;
import com.pelvaro.sdk.apputils.model.AppState;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.config.api.ConfigAPI;
import com.pelvaro.sdk.googleanalytics.api.GoogleAnalyticsAPI;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.model.EnrollmentConfig;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SecureHubMamClient implements IMamClient {
    private static Logger logger = Logger.getLogger("SecureHubMamClient");

    /**
     * Shared MamState given at construction; updateAppState writes analyticsClientId into it.
     */
    private MamState mamState;
    private AppState appState;
    /**
     * Starts empty and is replaced by a new map whenever app info carries a ClientProperties
     * bundle, so a map handed out earlier by getClientProperties is not updated afterwards.
     */
    private HashMap<String, String> clientProperties = new HashMap<>();
    /**
     * Shared by getInstance and getInstanceIfSecureHub and cleared by resetInstance; both
     * factories synchronize on the class.
     */
    private static SecureHubMamClient instance;
    /**
     * Stays null unless applyAppInfo found a Policies entry; getEnrollmentConfig returns it as it
     * is.
     */
    private EnrollmentConfig enrollmentConfig;

    private SecureHubMamClient(MamState state, AppState appState) {
        mamState = state;
        this.appState = appState;
    }

    /**
     * Builds the instance only on the first call; later calls ignore their mamState and appState
     * arguments and return the cached object. If the app-info fetch fails, the instance is still
     * cached, with no enrollment config and empty client properties.
     */
    public synchronized static IMamClient getInstance(Context context, MamState mamState, AppState appState) {
        if (null == instance) {
            instance = new SecureHubMamClient(mamState, appState);
            Bundle appInfo = SecureHubProvider.getAppInfo(context, false, citrix.android.content.Context.getPackageName(context));
            if (null != appInfo)
                instance.applyAppInfo(context, appInfo);
            else
                logger.error("Failed to get AppInfo Bundle from SecureHub for " + citrix.android.content.Context.getPackageName(context));
        }
        return instance;
    }

    /**
     * Proceeds only when the Policies string is non-null. An empty string passes here, whereas
     * getInstanceIfSecureHub rejects it before this method is called.
     */
    private void applyAppInfo(Context context, Bundle appInfo) {
        if (null!=appInfo.getString("Policies")) {
            String serverFQDN = appInfo.getString("siteHostname");
            String deviceToken = appInfo.getString("deviceToken");
            String deviceId = appInfo.getString("deviceId");
            String deviceName = appInfo.getString("deviceName");
            String athenaDomain = appInfo.getString("athenaAuthDomain");
            String analyticsClientId = appInfo.getString("analyticsClientId");

            // A missing host becomes an empty string. A missing deviceId becomes a fresh random
            // UUID, so each rebuild without a deviceId produces a different id.
            if (null == serverFQDN)
                serverFQDN = "";
            if (null == deviceId)
                deviceId = UUID.randomUUID().toString();

            // Pushes application state, subscription state, policies and client properties before
            // the enrollment config is built and stored.
            updateAppState(context, appInfo);

            enrollmentConfig = EnrollmentConfig.
                    builder().
                    mamClientName(MamState.MAMClientType.SECURE_HUB.name()).
                    serverFQDN(serverFQDN).
                    deviceToken(deviceToken).
                    deviceId(deviceId).
                    deviceName(deviceName).
                    athenaAuthDomain(athenaDomain).
                    build();
            logger.info(enrollmentConfig.toString());

            // Persists the config under the key "enrollmentConfig"; the trailing int is passed
            // through to SecureStorageAPI as it is.
            SecureStorageAPI.getInstance().putJsonObject(context, "enrollmentConfig", enrollmentConfig, 2);

            // Analytics is set up only for a non-empty client id; a null or "" id leaves it
            // untouched.
            if (analyticsClientId != null && analyticsClientId.length() > 0)
                initializeAnalytics(context, analyticsClientId);
        } else {
            logger.warning("Got AppInfo Bundle from SecureHub but no policies");
        }
    }

    /**
     * Picks the tracking type from the package name: a package name such as "com.example.app.test"
     * gets QA, and any other name gets PRODUCTION. Google Analytics is then initialized before
     * AnalyticsHelper receives the client id and its provider.
     */
    private static void initializeAnalytics(Context context, String analyticsClientId) {
        logger.enter("initializeAnalytics");

        com.pelvaro.sdk.googleanalytics.api.GoogleAnalyticsAPI.TrackingIdType trackingIdType;

        String packageName = citrix.android.content.Context.getPackageName(context);
        if (packageName.endsWith(".test"))
            trackingIdType = GoogleAnalyticsAPI.TrackingIdType.QA;
        else
            trackingIdType = GoogleAnalyticsAPI.TrackingIdType.PRODUCTION;

        logger.info("Initializing Google Analytics with clientId=" + analyticsClientId +", trackingId=" +trackingIdType.name());
        GoogleAnalyticsAPI.initialize(context, analyticsClientId, trackingIdType);
        AnalyticsHelper.setClientId(analyticsClientId);
        AnalyticsHelper.setInstance(context, AnalyticsProvider.GOOGLE_ANALYTICS);
        logger.exit("initializeAnalytics");

    }

    /**
     * Reports failure synchronously on the caller's thread when the auth activity could not be
     * started; the message assumes the cause is that the app is in the background.
     */
    private static void notifyAuthFailure(@NonNull MamSdkCallback callBack) {
        MamSdkResults results = new MamSdkResults();
        results.mamSdkException = new MamSdkException("Failed to start auth Activity, app is in background");
        callBack.onFailure(results);
    }

    public static void launchActivity(Activity sourceActivity, Intent intent) {
        SecureHubProvider.launchLogon(sourceActivity, intent);
    }

    /**
     * Unlike getInstance, this replaces the cached instance every time the provider is present and
     * returns non-empty Policies. When the provider is absent or the fetch fails, it returns
     * whatever instance was cached before, which may be null.
     */
    public synchronized static IMamClient getInstanceIfSecureHub(Context context, MamState mamState, AppState appState) {
        if(SecureHubProvider.isProviderPresent(context)) {
            logger.debug1("SecureHub found.");
            Bundle appInfo = SecureHubProvider.getAppInfo(context, false, citrix.android.content.Context.getPackageName(context));
            if (appInfo != null) {
                if (!TextUtils.isEmpty(appInfo.getString("Policies"))) {
                    instance = new SecureHubMamClient(mamState, appState);
                    instance.applyAppInfo(context, appInfo);
                } else {
                    logger.error("Failed to get Policies from SecureHub for " + citrix.android.content.Context.getPackageName(context));
                }
            }
            else{
                logger.error("Failed to get AppInfo Bundle from SecureHub for " + citrix.android.content.Context.getPackageName(context));
            }
        }else{
            logger.debug1("SecureHub not found.");
        }
        return instance;
    }

    /**
     * After this, the next getInstance call builds a new client and re-reads app info.
     */
    public static synchronized void resetInstance() {
        instance = null;
    }

    /**
     * Application and subscription state are always overwritten, falling back to UNKNOWN and
     * MissingSubscription when their keys are absent. The resource id, the analytics id and the
     * policies change only when their keys are present, so older values survive otherwise. Client
     * properties are read with getString, so a non-string value is stored as null.
     */
    private void updateAppState(Context context, Bundle appInfo) {
        if (appInfo != null) {
            com.pelvaro.sdk.apputils.model.AppState.ApplicationState applicationState = parseApplicationState(appInfo);
            appState.setApplicationState(applicationState);
            appState.setAppSubscriptionState(parseSubscriptionState(appInfo));
            if(appInfo.containsKey("appResourceId"))
                appState.setAppResourceId(appInfo.getString("appResourceId"));
            if(appInfo.containsKey("analyticsClientId"))
                mamState.analyticsClientId = appInfo.getString("analyticsClientId");
            if(appInfo.containsKey("Policies")) {
                // The raw policy string is parsed into a Policies object and handed to ConfigAPI,
                // which serves it to the rest of the SDK.
                String andirPolicies = appInfo.getString("Policies");
                Policies policies = new Policies();
                policies.parse(andirPolicies);
                ConfigAPI.getInstance().putPolicies(context, policies);
            }

            Bundle clientProperties = appInfo.getBundle("ClientProperties");
            if(clientProperties  != null){
                this.clientProperties = new HashMap<>();
                for (String key : clientProperties.keySet()) {
                    this.clientProperties.put(key, clientProperties.getString(key));
                }
            }
        }
    }

    /**
     * Maps the provider's launch state: Enable becomes ENABLED, Disabled and ServicesDisabled
     * become DISABLED, and NotFound becomes NOT_FOUND. Any other value, a null value or a missing
     * key gives UNKNOWN. The stored value is expected to be a MAMAppInfo.AppState.
     */
    private com.pelvaro.sdk.apputils.model.AppState.ApplicationState parseApplicationState(Bundle appInfo) {
        com.pelvaro.sdk.apputils.model.AppState.ApplicationState applicationState = com.pelvaro.sdk.apputils.model.AppState.ApplicationState.UNKNOWN;
        if (appInfo.containsKey("AppState")) {
            MAMAppInfo.AppState appLuanchState = (MAMAppInfo.AppState) appInfo.getSerializable("AppState");
            if (appLuanchState != null)
                switch (appLuanchState) {
                    case Enable:
                        applicationState = com.pelvaro.sdk.apputils.model.AppState.ApplicationState.ENABLED;
                        break;
                    case Disabled:
                    case ServicesDisabled:
                        applicationState = com.pelvaro.sdk.apputils.model.AppState.ApplicationState.DISABLED;
                        break;
                    case NotFound:
                        applicationState = com.pelvaro.sdk.apputils.model.AppState.ApplicationState.NOT_FOUND;
                        break;
                }
        }
        return applicationState;
    }

    /**
     * AVAILABLE maps to notSubscribed and SUBSCRIBED to subscribed, while any other non-null value
     * maps to denied. A missing key or a null value yields MissingSubscription.
     */
    private AppState.AppSubscriptionState parseSubscriptionState(Bundle appInfo) {
        com.pelvaro.sdk.apputils.model.AppState.AppSubscriptionState subscriptionState = com.pelvaro.sdk.apputils.model.AppState.AppSubscriptionState.MissingSubscription;
        if (appInfo.containsKey("SubscriptionState")) {
            MAMAppInfo.SubscriptionState appSubscriptionState = (MAMAppInfo.SubscriptionState) appInfo.getSerializable("SubscriptionState");
            if (appSubscriptionState != null)
                switch (appSubscriptionState) {
                    case AVAILABLE:
                        subscriptionState = com.pelvaro.sdk.apputils.model.AppState.AppSubscriptionState.notSubscribed;
                        break;
                    case SUBSCRIBED:
                        subscriptionState = com.pelvaro.sdk.apputils.model.AppState.AppSubscriptionState.subscribed;
                        break;
                    default:
                        subscriptionState = com.pelvaro.sdk.apputils.model.AppState.AppSubscriptionState.denied;
                        break;
                }

        }
        return subscriptionState;
    }

    /**
     * Used by unenroll when a Handler is supplied, so the failure is delivered on that handler's
     * thread.
     */
    private static void notifyUnenrollUnsupported(MamSdkCallback mamSdkCallback) {
        MamSdkResults mamSdkResults = new MamSdkResults();
        mamSdkResults.mamSdkException = new MamSdkException("MAM UnEnrollment not supported, must unenroll through SecureHub");
        mamSdkCallback.onFailure(mamSdkResults);
    }

    /**
     * Builds a new config from the context on each call without checking it;
     * loadTunnelConfiguration relies on this.
     */
    public SecureHubTunnelConfig getTunnelConfig(@NonNull Context context) {
        return SecureHubTunnelConfig.fromContext(context);
    }

    /**
     * Always returns null; the real result reaches the callback through AuthResultHandler wrapped
     * in a Messenger. All four flags are false here, whereas each refresh method sets exactly one
     * of them.
     */
    @Override
    public MamSdkResults authenticateToGateway(@NonNull Context context, @Nullable MamSdkCallback callback) {
        AuthResultHandler messageHandler = new AuthResultHandler(callback);
        if(!MamClientAuthActivity.startSecureHubAuthActivity(context, new Messenger(messageHandler), false, false, false, false)) {
            // A null callback means a failed start goes unreported.
            if (callback != null)
                notifyAuthFailure(callback);
        }
        return null;
    }

    /**
     * It is not used with Secure Hub app client type
     */
    @Override
    public void enroll(@NonNull Context context, @Nullable Handler responseHandler,
                       @Nullable String enrollmentToken, @NonNull MamSdkCallback resultCallback) {
        // Always fails; ResultDispatcher decides whether the result goes through responseHandler
        // or straight to the callback.
        MamSdkResults mamSdkResults = new MamSdkResults();
        mamSdkResults.mamSdkException = new MamSdkException("MAM Enrollment not supported, must enroll through SecureHub");
        ResultDispatcher.dispatchResult(responseHandler, resultCallback, mamSdkResults);
    }


    @Override
    public List<String> getAGFQDNList(@NonNull Context context) {
        return SecureHubProvider.getAgFqdns(context);
    }

    @Override
    public Bundle getCert(@NonNull Context context, boolean validate) {
        return SecureHubProvider.getCertificate(context, validate);
    }

    @Override
    public Map<String,String> getClientProperties() {
        // Returns the field itself, not a copy.
        return clientProperties;
    }

    @Override
    public MamState.MAMClientType getClientType() {
        return MamState.MAMClientType.SECURE_HUB;
    }

    @Override
    public EnrollmentConfig getEnrollmentConfig(@NonNull Context context) throws MamSdkException {
        // Null if no Policies entry was present when the instance was built; syncState does not
        // rebuild it.
        return enrollmentConfig;
    }

    @Override
    public Bundle getTranslatedUrl(@NonNull Context context, @NonNull String url, boolean isSaaSapp, boolean excludeBuiltIn) {
        return SecureHubProvider.getTranslatedUrl(context, url, isSaaSapp, excludeBuiltIn);
    }

    @Override
    public TunnelConfiguration getTunnelConfiguration(@NonNull Context context) throws MamSdkException {
        // Refreshes only when the freshly read config is invalid. The cast holds because
        // refreshTunnelConfiguration always returns a SecureHubTunnelConfig.
        SecureHubTunnelConfig tunnelConfig = SecureHubTunnelConfig.fromContext(context);
        if(!tunnelConfig.isValid()) {
            tunnelConfig = (SecureHubTunnelConfig) refreshTunnelConfiguration(context);
        }
        return tunnelConfig;
    }

    @Override
    public boolean isPublishedApp() {
        // True only once app info has supplied an appResourceId key with a non-null value.
        return appState.getAppResourceId() != null;
    }

    @Override
    public TunnelConfiguration loadTunnelConfiguration(@NonNull Context context) {
        return getTunnelConfig(context);
    }

    /**
     * Not applicable for Secure Hub
     *
     */
    @Override
    public boolean startSTATicketActivityForResult(@NonNull Activity callingActivity, int requestCode) {
        return false;
    }

    @Override
    public void login(@NonNull Context context, @NonNull Messenger phoneHomeMessenger) throws MamSdkException {
        // Passes the caller's Messenger straight to the auth activity with the same flag as
        // refreshPolicies. A failed start is only logged; no exception is thrown.
        if(!MamClientAuthActivity.startSecureHubAuthActivity(context, phoneHomeMessenger, false, true, false, false)) {
           logger.critical("Failed to login, app is in background");
        }
    }

    @Override
    public void onEnrolled(MamState mamState) {
        // Sets the client type on the MamState argument, not on the mamState field.
        mamState.mamClientType = com.pelvaro.sdk.appcore.model.MamState.MAMClientType.SECURE_HUB;
    }

    @Override
    public void refreshDeviceState(@NonNull Context context, @NonNull MamSdkCallback resultCallback) {
        AuthResultHandler messageHandler = new AuthResultHandler(resultCallback);
        // Third flag set; a failed start is reported synchronously through notifyAuthFailure.
        if(!MamClientAuthActivity.startSecureHubAuthActivity(context, new Messenger(messageHandler), false, false, true, false)) {
            notifyAuthFailure(resultCallback);
        }
    }

    @Override
    public void refreshPolicies(@NonNull Context context, @NonNull MamSdkCallback resultCallback) throws MamSdkException {
        AuthResultHandler messageHandler = new AuthResultHandler(resultCallback);
        // Second flag set, the same combination that login uses.
        if(!MamClientAuthActivity.startSecureHubAuthActivity(context, new Messenger(messageHandler), false, true, false, false)) {
            notifyAuthFailure(resultCallback);
        }
    }

    @Override
    public void refreshResources(@NonNull Context context, @NonNull MamSdkCallback resultCallback) throws MamSdkException {
        AuthResultHandler messageHandler = new AuthResultHandler(resultCallback);
        // First flag set.
        if(!MamClientAuthActivity.startSecureHubAuthActivity(context, new Messenger(messageHandler), true, false, false, false)) {
            notifyAuthFailure(resultCallback);
        }
    }

    @Override
    public void refreshSTATicket(@NonNull Context context, @NonNull MamSdkCallback resultCallback) {
        AuthResultHandler messageHandler = new AuthResultHandler(resultCallback);
        // Fourth flag set.
        if(!MamClientAuthActivity.startSecureHubAuthActivity(context, new Messenger(messageHandler), false, false, false, true)) {
            notifyAuthFailure(resultCallback);
        }
    }

    @Override
    public TunnelConfiguration refreshTunnelConfiguration(@NonNull Context context) {
        // Reads the current config, then refreshes that same object in place before returning it.
        SecureHubTunnelConfig tunnelConfig = SecureHubTunnelConfig.fromContext(context);
        tunnelConfig.refreshTunnelConfiguration(context);
        return tunnelConfig;
    }

    @Override
    public Bundle revokeCert(@NonNull Context context, boolean forceRevoke, String thumbrint) {
        return SecureHubProvider.revokeCertificate(context, forceRevoke, thumbrint);
    }

    /**
     * Not applicable for Secure Hub
     *
     */
    @Override
    public void saveTunnelConfiguration(@NonNull Context context, @NonNull TunnelConfiguration configuration) {

    }

    @Override
    public boolean syncState(@NonNull Context context) {
        // Looks app info up by appResourceId rather than by package name, so a null resource id is
        // passed through as it is. Only updateAppState is re-run, so the enrollment config and
        // analytics are not refreshed. Returns true whenever a Bundle came back, even if it held
        // no usable keys.
        boolean result = false;
        Bundle appInfo = SecureHubProvider.getAppInfo(context, false, appState.getAppResourceId());
        if (appInfo != null) {
            updateAppState(context, appInfo);
            result = true;
        }
        return result;
    }

    /**
     * Handled by SecureHub. Must not make any calls to Providers.
     *
     * @param context
     * @param responseHandler
     */
    @Override
    public void unenroll(@NonNull Context context, @Nullable Handler responseHandler, @NonNull MamSdkCallback resultCallback) {
        // Both paths give the same failure message: without a Handler it fires synchronously on
        // the caller's thread, and with one it is posted to the handler's thread.
        if (responseHandler == null) {
            MamSdkResults mamSdkResults = new MamSdkResults();
            mamSdkResults.mamSdkException = new MamSdkException("MAM UnEnrollment not supported, must unenroll through SecureHub");
            resultCallback.onFailure(mamSdkResults);
        } else {
            responseHandler.post(() -> notifyUnenrollUnsupported(resultCallback));
        }
    }
}
