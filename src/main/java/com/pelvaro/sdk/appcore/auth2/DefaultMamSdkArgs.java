/*
 * Gives the auth library a single shared IAMLClientDependency whose methods check, on each call,
 * for a dependency registered through setAuthDependency. When one is registered they delegate to
 * it; otherwise they use local fallbacks: the store URL stored by setServices, an OIDC
 * configuration built once by setOidcConfiguration, and an OkHttp builder on default TLS trust.
 * Changing the auth domain through the wrapper notifies weakly held SetupError listeners with
 * "LoggedOut" on a new background thread. All state is static, so these values are shared by every
 * caller in the process.
 */
package com.pelvaro.sdk.appcore.auth2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pelvaro.authmanagerlite.IAMLClientDependency;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.network.CookieHolder;
import com.pelvaro.sdk.appcore.api.MamSdk;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.api.MAMServices;
import com.pelvaro.sdk.mamservices.model.EnrollmentConfig;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Static bridge that hands the auth library one IAMLClientDependency, forwarding to a registered
 * dependency when there is one and using local fallbacks otherwise.
 */
public class DefaultMamSdkArgs {
    private static final Logger logger = Logger.getLogger("AMLUtils");
    /**
     * Monitor held by the notifier thread while it walks the listener list.
     */
    private static Object lock = new Object();
    /**
     * Listeners are held weakly, so a listener that is no longer referenced elsewhere can be
     * collected; its cleared entry is skipped during notification.
     */
    private static List<WeakReference<SetupError>> listeners = new ArrayList<WeakReference<SetupError>>();
    /**
     * setAuthDependency ignores null, so once this is set it stays until another non-null
     * dependency replaces it.
     */
    private static IAMLClientDependency authDependency;

    /**
     * Stays null until setOidcConfiguration gets all three required values; after that it is never
     * rebuilt.
     */
    private static OIDCConfiguration oidcConfiguration;
    private static String citrixStoreUrl;
    private static String userAgent;

    /**
     * One instance is returned by every setAuthDependency call. Because each method reads
     * authDependency at call time, a dependency registered later also takes effect for references
     * handed out earlier.
     */
    private static IAMLClientDependency clientDependency = new IAMLClientDependency() {
        @Override
        public String getAuthDomain()
        {
            if (authDependency != null)
            {
                return authDependency.getAuthDomain();
            }else {

                // With no dependency set, the auth domain falls back to the store URL stored by
                // setServices.
                return citrixStoreUrl;
            }
        }


        // Forwards when possible, but notifies listeners with "LoggedOut" even when no dependency
        // is set.
        @Override
        public void setAuthDomain(String authDomain)
        {
            if (authDependency != null)
            {
                authDependency.setAuthDomain(authDomain);

            }

            notifyListeners("LoggedOut");
        }

        @Override
        public OIDCConfiguration getOidcConfiguration(String providerUrl) {
            // providerUrl is ignored; every provider gets the same static configuration, which is
            // null until setOidcConfiguration succeeds.
            return DefaultMamSdkArgs.getOidcConfiguration();
        }

        @Override
        public CookieHolder getConfigProvider()
        {

            if (authDependency != null)
            {
                return authDependency.getConfigProvider();
            }
            // Without a dependency there is no cookie holder, so callers get null and must handle
            // it.
            return null;


        }

        @Override
        public OkHttpClient.Builder getOkHttpClientBuilder()
        {
            if (authDependency != null)
            {
               return authDependency.getOkHttpClientBuilder();

            }
            // The fallback builds a new builder with a fresh TLS context on every call; nothing is
            // cached.
            return createOkHttpClientBuilder();


        }
        @Override
        public void setLegacyAuthDomain(String authDomain) {
            // Same contract as setAuthDomain: forward if registered, then always notify.
            if (authDependency != null)
            {
               authDependency.setLegacyAuthDomain(authDomain);

            }
            notifyListeners("LoggedOut");
        }



        @Override
        public Boolean isSsoEnabled()
        {
            if (authDependency != null)
            {
                return authDependency.isSsoEnabled();
            }
            else {
                // With no dependency, SSO is reported as off.
                return false;
            }
        }
    };

    /**
     * Synchronized on the class. Passing null keeps the current dependency and still returns the
     * shared wrapper.
     */
    public static synchronized IAMLClientDependency setAuthDependency(IAMLClientDependency dependency)
    {  if (dependency != null)
        {
            authDependency = dependency;

        }

        return clientDependency;
    }

    public static OIDCConfiguration getOidcConfiguration() {
        return oidcConfiguration;
    }

    /**
     * Builds the configuration only once. If it is already set, or the enrollment config cannot be
     * loaded, the call does nothing.
     */
    public static synchronized void setOidcConfiguration(@NonNull Context context, @NonNull MamSdk.OidcConfig oidcConfigInput) {

        if (DefaultMamSdkArgs.oidcConfiguration == null)
        {
            logger.debug1("Setting OIDC configuration.");

            EnrollmentConfig enrollmentConfig = EnrollmentConfig.load(context);

            if (enrollmentConfig != null)
            {
                // The caller's client id wins. An empty or null one falls back to the enrollment
                // config's id, so input "" with an enrolled id "abc" yields "abc".
                String clientId = TextUtils.isEmpty(oidcConfigInput.getClientId()) ? enrollmentConfig.getOidcAthenaClientId() : oidcConfigInput.getClientId();
                String uri = oidcConfigInput.getRedirectURI();
                String discoveryEndpoint = enrollmentConfig.getOidcDiscoveryEndpoint();

                // If any of the three values is empty, the field stays null and a later call can
                // try again.
                if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(uri) && !TextUtils.isEmpty(discoveryEndpoint))
                {
                    // "offline_access" is the standard OIDC scope that asks for a refresh token.
                    DefaultMamSdkArgs.oidcConfiguration = new OIDCConfiguration(
                            clientId,
                            uri,
                            discoveryEndpoint,
                            "offline_access"
                    );
                }
                // These values are logged whether or not a configuration was built.
                logger.debug1("OIDC Configuration: client id = " + clientId);
                logger.debug1("OIDC Configuration: redirect uri = " + uri);
                logger.debug1("OIDC Configuration: discovery endpoint = " + discoveryEndpoint);
            }
        }

    }

    /**
     * Not synchronized. A null store URL leaves any earlier citrixStoreUrl in place.
     */
    public static void setServices(MAMServices services)
    {
        URL url = services.getEnrollmentConfig().getCitrixStoreURL();
        if (url != null)
        {
            citrixStoreUrl = citrix.java.net.URL.toString(url);
        }

        userAgent = services.getUserAgent();
    }


    private static OkHttpClient.Builder createOkHttpClientBuilder() {
        OkHttpClient.Builder okHttpClientBuilder = null;
        try {
            // Use the platform's default trust managers to validate certificate chains
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            citrix.javax.net.ssl.SSLContext.init(sslContext, null, trustManagers, new SecureRandom());
            // Create an ssl socket factory backed by the default trust managers
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            okHttpClientBuilder = new OkHttpClient.Builder();
            // OkHttp needs the X509TrustManager alongside the socket factory; the first default
            // trust manager is used.
            okHttpClientBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
        } catch (Exception e) {
            // Any setup failure surfaces to getOkHttpClientBuilder callers as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
        return okHttpClientBuilder;
    }


    /**
     * Callback that receives the notification reason, such as "LoggedOut".
     */
    public interface SetupError {
        public void onError(String reason);
    }

    /**
     * Each call starts a new thread, so callbacks never run on the caller's thread and the caller
     * does not wait for them.
     */
    private static void notifyListeners (final String reason) {
        Thread t = new Thread() {
            public void run()
            {
                // The lock is held across all callbacks, so a slow listener delays any
                // notification thread that starts later.
                synchronized(lock)
                {
                    Iterator<WeakReference<SetupError>> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        WeakReference<SetupError> listenerRef = iter.next();
                        SetupError listener = listenerRef.get();
                        // Cleared references are skipped but left in the list.
                        if (listener != null) {
                            try {
                                listener.onError(reason);
                            } catch (Exception e) {
                                // A throwing listener is logged and the loop continues, so the
                                // remaining listeners are still notified.
                                logger.error("AMLUtils callback threw Exception", e);

                            }
                        }
                    }
                }
            }
        };



        t.start();
    }


}
