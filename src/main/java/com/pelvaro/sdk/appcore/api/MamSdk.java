/*
 * Public entry point that wraps a single MamAdmin per process and exposes enrollment, policy,
 * resource, certificate, ticket and event operations as thin pass-through calls. getInstance must
 * run first: it resolves the application context, initializes CoreSdk and builds the singleton,
 * whose constructor fetches the MamAdmin, records the package name and its restricted flag, and
 * links the instance into MdxWorx. Static state (appContext, instance, packageName, restricted) is
 * shared by all instances and guarded by the class monitor in the static mutators. AuthSDK events
 * reach app callbacks through wrappers kept in callbackMap, and dispatchEvent filters logout
 * events against the current enrollment config.
 */
package com.pelvaro.sdk.appcore.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvaro.authmanagerlite.IAMLClientDependency;
import com.pelvaro.sdk.appcore.auth2.DefaultMamSdkArgs;
import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.appcore.model.MamState;
import com.pelvaro.sdk.appcore.model.MdxWorx;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.apputils.model.Resource;
import com.pelvaro.sdk.auth.api.AuthSDK;
import com.pelvaro.sdk.config.api.ConfigAPI;
import com.pelvaro.sdk.core.api.CoreSdk;
import com.pelvaro.sdk.crypto.api.CryptoAPI;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.model.EnrollmentConfig;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MamSdk {
    private static final Logger logger = Logger.getLogger("MamSdk");
    /**
     * Null until requireApplicationContext runs; onResume and getCryptoAPI read it instead of
     * taking a context per call.
     */
    private static Context appContext;
    private static MamSdk instance;
    private static String packageName;
    /**
     * Static and false until the first constructor runs, so rejectIfRestricted lets calls through
     * before any instance has been built.
     */
    private static boolean restricted;
    /**
     * Keys are the app's callbacks and values the AuthSDK wrappers made for them, so that
     * unregistering or re-registering can find and remove the exact wrapper AuthSDK holds.
     */
    private final Map<MamSdkEvent.EventCallback, AuthSDK.EventCallback> callbackMap = new HashMap<>();
    private MamAdmin core;

    private MamSdk(Context context, MamSdkArgs mamSdkArgs) {
        // MamAdmin is fetched first because every instance method delegates to it; CoreSdk must
        // already be initialized by the caller, as getInstance does.
        this.core = MamAdmin.getInstance(context, mamSdkArgs);
        packageName = citrix.android.content.Context.getPackageName(context);
        // Apps outside the com.pelvaro. namespace may not enroll or unenroll
        restricted = !packageName.startsWith("com.pelvaro.");
        MdxWorx.setMamSdk(this);
        logVersionInfo();
    }

    private static Context requireApplicationContext(Context context) {
        if (context == null) {
            throw new MamSdkException(new IllegalArgumentException("Null Context"));
        }
        // An Application is used as is; any other context is swapped for its application context,
        // and a null result becomes a MamSdkException.
        if (!(context instanceof Application) && (context = citrix.android.content.Context.getApplicationContext(context)) == null) {
            throw new MamSdkException(new IllegalArgumentException("Failed to get Application Context"));
        }
        // Caching the context here is a side effect of validation, so a failed check leaves
        // appContext unchanged.
        appContext = context;
        return context;
    }

    /**
     * Returns true after calling onFailure synchronously on the caller's thread with a result
     * whose only set field is an IllegalStateException naming the package; returns false and does
     * nothing otherwise.
     */
    private static boolean rejectIfRestricted(MamSdkCallback mamSdkCallback) {
        if (restricted) {
            logger.warning("restricted API");
            MamSdkResults mamSdkResults = new MamSdkResults();
            mamSdkResults.mamSdkException = new MamSdkException(new IllegalStateException(packageName + " not allowed to make this call"));
            mamSdkCallback.onFailure(mamSdkResults);
        }
        return restricted;
    }

    public static synchronized void discardInstance(Context context) {
        // The method is already synchronized on MamSdk.class, so this block re-enters the same
        // monitor. Clearing MamAdmin, MdxWorx and the singleton together means the next
        // getInstance builds a fresh instance.
        synchronized (MamSdk.class) {
            MamAdmin.discardInstance(context);
            MdxWorx.setMamSdk(null);
            instance = null;
        }
    }

    public static String getAgent() {
        // The singleton is read into a local once so a concurrent discardInstance cannot null it
        // between the check and the call; before getInstance the result is "Uninitialized".
        MamSdk mamSdk = instance;
        return mamSdk != null ? mamSdk.getMamClientType().name() : "Uninitialized";
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static synchronized MamSdk getInstance(Context context, MamSdkArgs mamSdkArgs) {
        MamSdk mamSdk;
        synchronized (MamSdk.class) {
            Logger logger2 = logger;
            logger2.enter("getInstance");
            // mamSdkArgs and context are used only on the first call; later calls return the
            // existing instance and ignore both arguments.
            if (instance == null) {
                Context requireApplicationContext = requireApplicationContext(context);
                appContext = requireApplicationContext;
                // CoreSdk is initialized before construction because the constructor already calls
                // into MamAdmin.
                CoreSdk.initialize(requireApplicationContext);
                instance = new MamSdk(appContext, mamSdkArgs);
            }
            logger2.exit("getInstance");
            mamSdk = instance;
        }
        return mamSdk;
    }

    public static String getVersionInfo() {
        return "Release_21.3.5-9 (release)";
    }

    /**
     * Initializes CoreSdk and MamAdmin with an AML client dependency without creating the
     * singleton or setting appContext, so getInstance is still needed before instance methods.
     */
    public static synchronized void initialize(Context context, IAMLClientDependency amlClientDependency) {
        synchronized (MamSdk.class) {
            Context applicationContext = citrix.android.content.Context.getApplicationContext(context);
            CoreSdk.initialize(applicationContext);
            MamAdmin.initialize(applicationContext, amlClientDependency);
            logVersionInfo();
        }
    }

    private static void logVersionInfo() {
        logger.info("AppCoreSDK: " + getVersionInfo());
    }

    public static synchronized void setInstance(MamSdk mamSdk) {
        synchronized (MamSdk.class) {
            // Replaces only the static reference read by getInstance and getAgent; MdxWorx and
            // appContext are not touched.
            instance = mamSdk;
        }
    }

    private void dispatchEvent(MamSdkEvent.EventCallback eventCallback, String event) {
        URL citrixStoreURL;
        // Logout events carry a suffix; e.g. "AppLoggedOut" followed by the string of the enrolled
        // store URL is forwarded as plain "AppLoggedOut", while a logout for another URL, or one
        // arriving with no enrollment config or no store URL, is dropped. Other events, including
        // null, pass through unchanged.
        if (event != null && event.startsWith("AppLoggedOut")) {
            EnrollmentConfig enrollmentConfig = this.core.getEnrollmentConfig();
            if (enrollmentConfig != null) {
                citrixStoreURL = enrollmentConfig.getCitrixStoreURL();
            } else {
                citrixStoreURL = null;
            }
            if (citrixStoreURL == null || !event.endsWith(citrix.java.net.URL.toString(citrixStoreURL))) {
                return;
            }
            event = "AppLoggedOut";
        }
        eventCallback.onEvent(event);
    }

    /**
     * Refused when the package is outside com.pelvaro.; the callback then gets an
     * IllegalStateException and MamAdmin is not called.
     */
    public void enroll(@NonNull Context context, @Nullable Handler handler, @NonNull MamSdkCallback mamSdkCallback) {
        if (rejectIfRestricted(mamSdkCallback)) {
            return;
        }
        this.core.enroll2(context, handler, mamSdkCallback);
    }

    public List<String> getAGFQDNList(Context context) {
        return this.core.getAGFQDNList2(context);
    }

    public String getCEMServerFQDN() {
        return this.core.getServerFQDN();
    }

    public Bundle getCert(Context context, boolean currentCertStillValid) {
        return this.core.getCert2(context, currentCertStillValid);
    }

    public Map<String, String> getClientProperties() {
        return this.core.getClientProperties2();
    }

    public String getClientPropertyForKey(String key) {
        // Both a null property map and a missing key yield null.
        Map<String, String> clientProperties = this.core.getClientProperties2();
        if (clientProperties == null) {
            return null;
        }
        return clientProperties.get(key);
    }

    public ConfigAPI getConfigAPI() {
        return ConfigAPI.getInstance();
    }

    public CryptoAPI getCryptoAPI(CryptoAPI.CryptoType cryptoType) {
        return CryptoAPI.getInstance(appContext, cryptoType);
    }

    public EnrollmentConfig getEnrollmentConfig() {
        return this.core.getEnrollmentConfig();
    }

    public Logger getLogger(String tag) {
        return Logger.getLogger(tag);
    }

    public MamState.MAMClientType getMamClientType() {
        return this.core.getClientType2();
    }

    public Policies getPolicies() {
        Policies policies = this.core.getPolicies2();
        // Logs the policies on exit before returning them to the caller.
        logger.exit("getPolicies", policies);
        return policies;
    }

    public List<Resource> getResources() {
        return this.core.getResources2();
    }

    public String getSTATicket() {
        return this.core.getStaTicket();
    }

    public SecureStorageAPI getSecureStorageAPI() {
        return SecureStorageAPI.getInstance();
    }

    public Bundle getTranslatedUrl(Context context, String serverUrl, boolean includeAuth, boolean includeQParams) {
        return this.core.getTranslatedUrl2(context, serverUrl, includeAuth, includeQParams);
    }

    public TunnelConfiguration getTunnelConfiguration() {
        return this.core.getTunnelConfiguration();
    }

    public String getUserName() {
        MamAdmin mamAdmin = this.core;
        // Returns null when no core is set instead of throwing as the other delegating getters
        // would.
        if (mamAdmin != null) {
            return mamAdmin.getUserName();
        }
        return null;
    }

    public boolean isAppLocked() {
        return this.core.isAppLocked();
    }

    public boolean isCustomerUsGovt() {
        Map<String, String> clientProperties = this.core.getClientProperties2();
        if (clientProperties == null) {
            return false;
        }
        // True only for the exact value "us_government"; a null map, missing key or any other
        // value gives false.
        return "us_government".equals(clientProperties.get("customer.environment"));
    }

    public boolean isMAMEnrolled() {
        return this.core.isMamEnrolled();
    }

    public boolean isPublishedApp() {
        return this.core.isPublishedApp2();
    }

    public void login(Context context, Handler handler) {
        this.core.login2(context, handler);
    }

    public void onResume() {
        // Uses the cached application context, not the caller's, when syncing state.
        this.core.syncState2(appContext);
    }

    public void refreshAAACCookie(@NonNull Context context, @Nullable Handler handler, @NonNull MamSdkCallback mamSdkCallback) {
        this.core.authenticateToGateway2(context, handler, mamSdkCallback);
    }

    public void refreshPolicies(@NonNull Context context, @Nullable Handler handler, @NonNull MamSdkCallback mamSdkCallback) {
        this.core.refreshPolicies2(context, handler, mamSdkCallback);
    }

    public void refreshResources(@NonNull Context context, @Nullable Handler handler, @NonNull MamSdkCallback mamSdkCallback) {
        this.core.refreshResources2(context, handler, mamSdkCallback);
    }

    public void refreshSTATicket(@NonNull Context context, @Nullable Handler handler, @NonNull MamSdkCallback mamSdkCallback) {
        this.core.refreshSTATicket2(context, handler, mamSdkCallback);
    }

    /**
     * Null callbacks are ignored. Registering the same callback again replaces its map entry and
     * unregisters the earlier wrapper from AuthSDK.
     */
    public void registerEventCallback(MamSdkEvent.EventCallback eventCallback) {
        if (eventCallback != null) {
            // The wrapper captures this instance, so events reach the app only through
            // dispatchEvent's logout filter.
            AuthSDK.EventCallback mamSdk = event -> {
                MamSdk.this.dispatchEvent(eventCallback, event);
            };
            // The new wrapper is stored before registering, and a wrapper it replaced is
            // unregistered first so AuthSDK never delivers the same event twice to one app
            // callback.
            AuthSDK.EventCallback previous = this.callbackMap.put(eventCallback, mamSdk);
            if (previous != null) {
                AuthSDK.unregisterEventCallback(previous);
            }
            AuthSDK.registerEventCallback(mamSdk);
        }
    }

    public Bundle revokeCert(Context context, boolean isDelete, String errMsg) {
        return this.core.revokeCert2(context, isDelete, errMsg);
    }

    public void setOidcConfiguration(@NonNull Context context, OidcConfig oidcConfig) {
        // A null config or a null or empty redirect URI is silently ignored; the client id is not
        // checked.
        if (oidcConfig != null && !TextUtils.isEmpty(oidcConfig.getRedirectURI())) {
            DefaultMamSdkArgs.setOidcConfiguration(context, oidcConfig);
        }
    }

    public boolean startSTATicketActivityForResult(@NonNull Activity activity, int requestCode) {
        return this.core.startStaTicketActivity(activity, requestCode);
    }

    /**
     * Same restriction as enroll: apps outside com.pelvaro. get a failure callback and nothing is
     * unenrolled.
     */
    public void unenroll(@NonNull Context context, @Nullable Handler handler, @NonNull MamSdkCallback mamSdkCallback) {
        if (rejectIfRestricted(mamSdkCallback)) {
            return;
        }
        this.core.unenroll2(context, handler, mamSdkCallback);
    }

    public void unregisterEventCallback(MamSdkEvent.EventCallback eventCallback) {
        // Callbacks never registered, including null, are ignored; otherwise the stored wrapper is
        // removed from the map and from AuthSDK.
        if (this.callbackMap.containsKey(eventCallback)) {
            AuthSDK.unregisterEventCallback(this.callbackMap.remove(eventCallback));
        }
    }

    /**
     * Immutable after build; the package-private constructor leaves the builder as the public way
     * to create one.
     */
    public static class OidcConfig {
        private String clientId;
        private String redirectURI;

        OidcConfig(String clientId, String redirectURI) {
            this.clientId = clientId;
            this.redirectURI = redirectURI;
        }

        public static OidcConfigBuilder builder() {
            return new OidcConfigBuilder();
        }

        public String getClientId() {
            return this.clientId;
        }

        public String getRedirectURI() {
            return this.redirectURI;
        }

        public static class OidcConfigBuilder {
            private String clientId;
            private String redirectURI;

            OidcConfigBuilder() {
            }

            /**
             * No validation: unset fields stay null, and setOidcConfiguration is what rejects a
             * missing redirect URI.
             */
            public OidcConfig build() {
                return new OidcConfig(this.clientId, this.redirectURI);
            }

            public OidcConfigBuilder clientId(String clientId) {
                this.clientId = clientId;
                return this;
            }

            public OidcConfigBuilder redirectURI(String redirectURI) {
                this.redirectURI = redirectURI;
                return this;
            }

            @Override
            public String toString() {
                return "MamSdk.OidcConfig.OidcConfigBuilder(clientId=" + this.clientId + ", redirectURI=" + this.redirectURI + ")";
            }
        }
    }
}
