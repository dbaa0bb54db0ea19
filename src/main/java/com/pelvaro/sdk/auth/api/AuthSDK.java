/*
 * Exposes authentication as static calls, and each call forwards to an abstract Impl method on one
 * shared instance. initialize sets that instance to AuthSDKImpl once, and setInstance can replace
 * it. Until one of those runs, every forwarding call throws NullPointerException because instance
 * is null. The class also keeps a lock-guarded list of event callbacks, which sendEvent and the
 * dependency proxy fire on a new thread per event. The proxy is built in the static block and
 * passed to AmlInitializer during initialize; it reads the client dependency on every call, so
 * setIAMLClientDependency can run before or after initialize.
 */
package com.pelvaro.sdk.auth.api;

import android.content.Context;

import io.reactivex.Observable;

import com.pelvaro.authmanagerlite.IAMLClientDependency;
import com.pelvaro.authmanagerlite.AmlInitializer;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.data.model.StoreInfo;
import com.pelvaro.authmanagerlite.network.CookieHolder;
import com.pelvaro.authmanagerlite.storage.ResultListener;
import com.pelvaro.sdk.auth.exception.AuthenticationException;
import com.pelvaro.sdk.auth.model.AuthCallback;
import com.pelvaro.sdk.auth.model.AuthRequest;
import com.pelvaro.sdk.auth.model.AuthResult;
import com.pelvaro.sdk.core.api.CoreSdk;
import com.pelvaro.sdk.aml.impl.AuthSDKImpl;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.workspace.helper.model.CtxStoreAuthTypeCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public abstract class AuthSDK {
    /**
     * Created in the static block, so it exists before any static method can run.
     */
    private static final Logger logger;

    /**
     * Prefix of the event that the proxy's setAuthDomain dispatches: for domain "corp" the event
     * is "AppLoggedOutcorp", and a null domain gives "AppLoggedOutnull".
     */
    public static final String LOGGED_OUT_EVENT = "AppLoggedOut";
    /**
     * Guards every read and write of eventCallbacks; dispatch holds it while callbacks run, so a
     * slow callback delays register and unregister calls made on other threads.
     */
    private static final Object callbackLock;

    /**
     * Client-supplied dependency that may stay null, in which case the proxy's getters return null
     * and its setters only dispatch events.
     */
    private static  IAMLClientDependency iamlClientDependency;
    /**
     * Assigned only in the static block; AmlInitializer receives this object, not the client
     * dependency itself.
     */
    private static  IAMLClientDependency iamlClientDependencyProxy;
    /**
     * Read and written only inside synchronized initialize, so later calls from any thread do
     * nothing.
     */
    private static boolean initialized;

    /**
     * Null until initialize or setInstance runs; every forwarding method uses it without a null
     * check.
     */
    private static AuthSDK instance;
    /**
     * Duplicates are kept, because ArrayList.add accepts the same callback twice, and that
     * callback then runs twice per event.
     */
    private static final List<EventCallback> eventCallbacks = new ArrayList<>();

    public static void cleanDatabase() {
        instance.cleanDatabaseImpl();
    }

    // Runs every registered callback on a separate thread
    private static void dispatchEvent(final String event) {
        // Each event gets its own thread, so two events sent one after the other can reach
        // callbacks in either order; the lock only stops their loops from overlapping.
        Thread listenerThread = new Thread() {
            public void run() {
                // Holding callbackLock for the whole loop keeps register and unregister from
                // changing the list mid-iteration. A callback that registers or unregisters on
                // this thread changes the list, not the copy that the loop iterates over.
                synchronized (AuthSDK.callbackLock) {
                    AuthSDK.logger.detail("Executing " + eventCallbacks.size() + " callback methods");

                    for (EventCallback eventCallback : new ArrayList<>(eventCallbacks)) {
                        // Only Exception is caught; a callback that throws is logged and the loop
                        // goes on to the next one.
                        try {
                            eventCallback.onEvent(event);
                        } catch (Exception e) {
                            AuthSDK.logger.error("EventCallback threw an Exception", e);
                        }
                    }
                }
            }
        };
        listenerThread.start();
    }

    public static String getAMLStoreType(String storeURL) {
        return instance.getAMLStoreTypeImpl(storeURL);
    }

    public static Observable<StoreInfo> getActiveStoreInfo() {
        return instance.getActiveStoreInfoImpl();
    }

    public static StoreInfo getActiveStoreInfoFromCWALegacy() {
        return instance.getActiveStoreInfoFromCWALegacyImpl();
    }

    public static void getActiveStoreUrlAsync(ResultListener resultListener) {
        instance.getActiveStoreUrlAsyncImpl(resultListener);
    }

    public static String getActiveStoreUrlSync() {
        return instance.getActiveStoreUrlSyncImpl();
    }

    public static String getAuthTypeForStoreUrl(String storeUrlString) {
        return instance.getAuthTypeForStoreUrlImpl(storeUrlString);
    }

    public static void getAuthTypeForStoreUrlAsync(String storeUrlString, CtxStoreAuthTypeCallback ctxStoreAuthTypeCallback) {
        instance.getAuthTypeForStoreUrlAsyncImpl(storeUrlString, ctxStoreAuthTypeCallback);
    }

    public static IAMLClientDependency getIamlClientDependency() {
        return iamlClientDependency;
    }

    public static IAMLClientDependency getIamlClientDependencyProxy() {
        return iamlClientDependencyProxy;
    }

    public static AuthSDK getInstance() {
        return instance;
    }

    public static String getSSOTokens(String storeUrlString) {
        return instance.getSSOTokensImpl(storeUrlString);
    }

    public static void getTokenAsync(AuthRequest authRequest, AuthCallback authCallback) throws AuthenticationException {
        instance.getTokenAsyncImpl(authRequest, authCallback);
    }

    public static void getTokenOfflineAsync(AuthRequest authRequest, AuthCallback authCallback) throws AuthenticationException {
        instance.getTokenOfflineAsyncImpl(authRequest, authCallback);
    }

    public static AuthResult getTokenSync(AuthRequest authRequest) throws AuthenticationException {
        return instance.getTokenSyncImpl(authRequest);
    }

    public static AuthResult getTokenSyncWithSanitizedAuthChallenge(AuthRequest authRequest) throws AuthenticationException {
        return instance.getTokenSyncWithSanitizedAuthChallengeImpl(authRequest);
    }

    /**
     * The class lock and the flag together make the body run at most once. If AmlInitializer.init
     * or CoreSdk.initialize throws, initialized stays false and the next call starts again from
     * the beginning. instance is assigned near the end, so an AuthSDK set earlier through
     * setInstance is replaced by AuthSDKImpl here, but one set after initialize is kept.
     */
    public static synchronized void initialize(Context context) {
        if (!initialized) {
            AmlInitializer.init(context, iamlClientDependencyProxy);
            CoreSdk.initialize(context);
            logVersionInfo();
            instance = new AuthSDKImpl();
            initialized = true;
        }
    }

    public static boolean isAMLSupportedForStoreUrl(String storeUrlString) {
        return instance.isAMLSupportedForStoreUrlImpl(storeUrlString);
    }

    public static boolean isAuthTypeSupported(String authType) {
        return instance.isAuthTypeSupportedImpl(authType);
    }

    public static void logVersionInfo() {
        AuthSDK.logger.info("AuthSDK: " + getVersionInfo());
    }

    public static void logout(String storeUrlString) {
        instance.logoutImpl(storeUrlString);
    }

    public static void offlineLogout(String storeUrlString) {
        instance.offlineLogoutImpl(storeUrlString);
    }

    public static void onAuthDomainChanged(String redirectUrl) {
        instance.onAuthDomainChangedImpl(redirectUrl);
    }

    /**
     * Null is refused with false; otherwise ArrayList.add returns true, even for a callback that
     * is already registered.
     */
    public static boolean registerEventCallback(EventCallback eventCallback) {
        boolean add;
        if (eventCallback != null) {
            synchronized (callbackLock) {
                add = eventCallbacks.add(eventCallback);
            }
        } else {
            add = false;
        }
        return add;
    }

    /**
     * Returns at once; the callbacks run later on the dispatch thread.
     */
    public static void sendEvent(String event) {
        dispatchEvent(event);
    }

    public static void setActiveStoreUrl(String storeUrlString) {
        instance.setActiveStoreUrlImpl(storeUrlString);
    }

    /**
     * The proxy picks this up on its next call, because it reads the field each time and does not
     * keep its own copy.
     */
    public static synchronized void setIAMLClientDependency(IAMLClientDependency dependency) {
        iamlClientDependency = dependency;
    }

    /**
     * Not tied to initialized: a value set before initialize is lost when initialize runs, while a
     * value set after it replaces AuthSDKImpl for every forwarding method.
     */
    public static synchronized void setInstance(AuthSDK authSDK) {
        instance = authSDK;
    }

    public static boolean setSSOTokens(String storeUrlString) {
        return instance.setSSOTokensImpl(storeUrlString);
    }

    /**
     * ArrayList.remove drops only the first equal entry, so a callback registered twice needs two
     * calls; returns false for null or for a callback that is not in the list.
     */
    public static boolean unregisterEventCallback(EventCallback eventCallback) {
        boolean remove;
        if (eventCallback != null) {
            synchronized (callbackLock) {
                remove = eventCallbacks.remove(eventCallback);
            }
        } else {
            remove = false;
        }
        return remove;
    }

    /**
     * Fixed string that logVersionInfo writes at info level during the first initialize.
     */
    public static String getVersionInfo() {
        return "Release_21.3.5-2 (release)";
    }

    public abstract void cleanDatabaseImpl();

    public abstract String getAMLStoreTypeImpl(String storeURL);

    public abstract StoreInfo getActiveStoreInfoFromCWALegacyImpl();

    public abstract Observable<StoreInfo> getActiveStoreInfoImpl();

    public abstract void getActiveStoreUrlAsyncImpl(ResultListener resultListener);

    public abstract String getActiveStoreUrlSyncImpl();

    public abstract String getAuthTypeForStoreUrlImpl(String storeUrlString);

    public abstract void getAuthTypeForStoreUrlAsyncImpl(String storeUrlString, CtxStoreAuthTypeCallback ctxStoreAuthTypeCallback);

    public abstract String getSSOTokensImpl(String storeUrlString);

    public abstract void getTokenAsyncImpl(AuthRequest authRequest, AuthCallback authCallback) throws AuthenticationException;

    public abstract void getTokenOfflineAsyncImpl(AuthRequest authRequest, AuthCallback authCallback) throws AuthenticationException;

    public abstract AuthResult getTokenSyncImpl(AuthRequest authRequest) throws AuthenticationException;

    public abstract AuthResult getTokenSyncWithSanitizedAuthChallengeImpl(AuthRequest authRequest) throws AuthenticationException;

    public abstract boolean isAMLSupportedForStoreUrlImpl(String storeUrlString);

    public abstract boolean isAuthTypeSupportedImpl(String authType);

    public abstract void logoutImpl(String storeUrlString);

    public abstract void offlineLogoutImpl(String storeUrlString);

    public abstract void onAuthDomainChangedImpl(String redirectUrl);

    public abstract void setActiveStoreUrlImpl(String storeUrlString);

    public abstract boolean setSSOTokensImpl(String storeUrlString);

    public interface EventCallback {
        void onEvent(String event);
    }

    static {
        logger = Logger.getLogger("AuthSDK");
        callbackLock = new Object();
        // Forwards to the client dependency, if set, and raises events on domain changes
        iamlClientDependencyProxy = new IAMLClientDependency() {
            public String getAuthDomain() {
                if (AuthSDK.iamlClientDependency != null) {
                    return AuthSDK.iamlClientDependency.getAuthDomain();
                }
                return null;
            }

            // The event is dispatched after the forwarded call returns, and also when no client
            // dependency is set.
            public void setAuthDomain(String authDomain) {
                if (AuthSDK.iamlClientDependency != null) {
                    AuthSDK.iamlClientDependency.setAuthDomain(authDomain);
                }
                AuthSDK.dispatchEvent(AuthSDK.LOGGED_OUT_EVENT + authDomain);
            }

            public OIDCConfiguration getOidcConfiguration(String providerUrl) {
                if (AuthSDK.iamlClientDependency != null) {
                    return AuthSDK.iamlClientDependency.getOidcConfiguration(providerUrl);
                }
                return null;
            }

            public CookieHolder getConfigProvider() {
                if (AuthSDK.iamlClientDependency != null) {
                    return AuthSDK.iamlClientDependency.getConfigProvider();
                }
                return null;
            }

            public OkHttpClient.Builder getOkHttpClientBuilder() {
                if (AuthSDK.iamlClientDependency != null) {
                    return AuthSDK.iamlClientDependency.getOkHttpClientBuilder();
                }
                return null;
            }

            // Unlike setAuthDomain, this dispatches the bare domain string with no
            // LOGGED_OUT_EVENT prefix.
            public void setLegacyAuthDomain(String authDomain) {
                if (AuthSDK.iamlClientDependency != null) {
                    AuthSDK.iamlClientDependency.setLegacyAuthDomain(authDomain);
                }
                AuthSDK.dispatchEvent(authDomain);
            }

            // Boxed Boolean, so callers get null, not false, when no dependency is set.
            public Boolean isSsoEnabled() {
                if (AuthSDK.iamlClientDependency != null) {
                    return AuthSDK.iamlClientDependency.isSsoEnabled();
                }
                return null;
            }
        };
    }
}
