/*
 * Holds the process-wide state of the local MITM proxy and drives its start. startMitm stores the
 * tunnel configuration and installs trust and key managers on SocketFactories. It then checks or
 * records the gateway in ConnectionParams, hands pinned keys to CertPinManager, and either
 * launches a MitmProxyServer on its own thread or, when the cookie has expired, keeps the running
 * one. All state sits in static fields, so a later startMitm replaces the configuration, trust
 * managers and proxy left by an earlier one. validateRequest strips the proxy identifier from
 * User-Agent headers, and willHostnameTunnel answers split-tunnel questions from the stored or
 * lazily loaded configuration.
 */
package com.pelvaro.mvpn.MAM.Android.AuthSSO.proxy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;

import com.pelvaro.mvpn.cert.ClientCertManager;
import com.pelvaro.mvpn.cert.Logger2;
import com.pelvaro.mvpn.gateway.ConnectionParams;
import com.pelvaro.mvpn.connection.ReachabilityCheck;
import com.pelvaro.mvpn.helper.SdkHolder;
import com.pelvaro.http.trust.TrustAllManager;
import com.pelvaro.mvpn.mitm.MitmProxyServer;
import com.pelvaro.mvpn.mitm.SocketFactories;
import com.pelvaro.mvpn.mitm2.ClientCertUtil;
import com.pelvaro.mvpn.mitm2.FallbackTrustManager;
import com.pelvaro.mvpn.mitm2.TunnelUtils;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpRequest;

public class Helper {

    private static Logger2 log = Logger2.getInstance();
    /**
     * The one proxy in use. startProxy closes any previous one before replacing it, and the
     * getters fall back to null or -1 while this is null.
     */
    private static MitmProxyServer proxyServer = null;
    private static boolean debugEnabled;
    private static Pair<String, String> credentials;
    /**
     * Set by startMitm and read by checkHeaderForId to look up the proxy identifier, so request
     * checks depend on startMitm having run first.
     */
    private static Context context;
    /**
     * Written by startMitm, and filled lazily by willHostnameTunnel from SdkHolder when it is
     * still null.
     */
    private static TunnelConfiguration tunnelConfiguration;

    public static void setTunnelConfiguration(TunnelConfiguration tunnelConfiguration) {
        Helper.tunnelConfiguration = tunnelConfiguration;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Load the trust store and install a trust manager backed by it.
     * Failures are logged, and no trust manager is installed then.
     *
     * @param clientTrustStoreBytes User accepted cert keystore
     */
    private static void loadTrustStore(byte[] clientTrustStoreBytes, char[] password) {
        // The builder creates an empty PKCS12 store under the given password, and load then fills
        // it from the bytes. The same password opens both, so a wrong one makes load throw and
        // lands in the catch.
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(clientTrustStoreBytes);

            //load the store with client's saved certificates
            KeyStore.Builder builder = KeyStore.Builder.newInstance("PKCS12",
                    null,
                    new KeyStore.PasswordProtection(password));
            KeyStore appKeyStore = builder.getKeyStore();

            // load key store.
            appKeyStore.load(is, password);

            // init with appKeyStore.
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The certificates in the loaded store become what the factory's trust managers check
            // servers against.
            trustManagerFactory.init(appKeyStore);

            // pass the FallbackTrustManager for SSL connections
            FallbackTrustManager ftm =
                    new FallbackTrustManager(trustManagerFactory.getTrustManagers(), null);
            // Only the wrapping FallbackTrustManager is installed, so sockets from SocketFactories
            // then check servers through it.
            SocketFactories.setTrustManagers(new X509TrustManager[]{ftm});
        } catch (Exception e) {
            log.errorWithThrowable("MVPN-MITM-Helper", "Failed to load accepted certificates keystore", e);
            // Resetting to null on any failure, such as a bad password or corrupt bytes, drops
            // trust managers left by an earlier call instead of keeping them.
            SocketFactories.setTrustManagers(null);
        }
    }

    /**
     * True both when no proxy has been created and when the created one reports that it is closed.
     * Only an existing proxy that is still open gives false.
     */
    public static boolean isProxyReady() {
        return proxyServer != null ? proxyServer.isClosed() : true;
    }


    private static boolean checkSecureBrowseEnabled(final Context context, TunnelConfiguration tunnelConfiguration) {

        boolean isEnabled = false;
        int count = 1;

        // The ReachabilityCheck runs on a one-thread pool while this thread fetches the app
        // certificate if none is cached. get blocks with no time limit, any exception or interrupt
        // leaves the result false, and shutdownNow ends the pool in every case.
        ExecutorService secureBrowseChecker = Executors.newFixedThreadPool(count);

        Future<Boolean> secureBrowseFuture =
                secureBrowseChecker.submit(new ReachabilityCheck(tunnelConfiguration.getUrl(),
                        tunnelConfiguration.getUserAgent(), context));
        if (ClientCertManager.getInstance(context).getAppCert() == null) {
            ClientCertManager.getInstance(context).refreshAppCert(false);
        }

        try {
            isEnabled = secureBrowseFuture.get();
        } catch (Exception e) {
            log.errorWithThrowable("MVPN-MITM-Helper", "Exception caught", e);
        } finally {
            secureBrowseChecker.shutdownNow();
        }

        return isEnabled;
    }

    /**
     * Returns false only when the configuration has no URL. Otherwise it records the resolved
     * host, port (443 when the URL gives none), scheme, cookie and user agent in ConnectionParams,
     * and returns true even when the cookie was rejected. A malformed URL makes URI.create throw
     * IllegalArgumentException out of this method.
     */
    private static boolean checkSecureBrowseServer(final Context context,
                                                   TunnelConfiguration config) {

        boolean allowed = true;
        String secureBrowseUrl = config.getUrl();

        if (secureBrowseUrl == null || secureBrowseUrl.length() == 0) {
            allowed = false;
            log.error("MVPN-MITM-Helper",
                    "AG URI not set... cannot start SecureBrowse: "
                            + secureBrowseUrl);

        } else {
            URI agUri = URI.create(secureBrowseUrl);
            String hostAddress = TunnelUtils.resolveHostAddress(agUri);
            int port = TunnelUtils.getPortOrDefault(443, agUri);
            boolean isCookieValid = ConnectionParams.update(hostAddress,
                    agUri.getHost(),
                    port,
                    agUri.getScheme(),
                    config.getCookie(),
                    config.getUserAgent());
            // The update result is stored inverted: false from ConnectionParams.update marks the
            // cookie expired, and startMitm reads that flag later to decide whether to start a
            // fresh proxy.
            config.setCookieExpired(!isCookieValid); //true if cookie expired
            // Fetching the app certificate when none is cached puts it in place before startMitm
            // goes on.
            if (ClientCertManager.getInstance(context).getAppCert() == null) {
                ClientCertManager.getInstance(context).refreshAppCert(false);
            }
        }
        return allowed;
    }

    /**
     * Start MITM service
     *
     * @param tunnelConfig tunnel configuration to start with
     */
    public static boolean startMitm(final Context context, final String schemeProxy,
                                    final TunnelConfiguration tunnelConfig) {

        // The configuration and context are stored before any check, so they stay set even when
        // startMitm returns false.
        setTunnelConfiguration(tunnelConfig);
        setDebugEnabled(tunnelConfig.isDebugEnabled());
        Helper.context = context;

        // A user keystore is used only when both it and its password exist. Otherwise the
        // trust-all flag decides, and false installs no trust managers at all.
        if (tunnelConfig.getUserAcceptedCertKeyStore() != null && tunnelConfig.getUserAcceptedCertKeyStorePassword() != null) {
            log.debug("MVPN-MITM-Helper", "Using userAcceptedCertKeyStore");

            loadTrustStore(tunnelConfig.getUserAcceptedCertKeyStore(), tunnelConfig.getUserAcceptedCertKeyStorePassword());
        } else {
            log.debug("MVPN-MITM-Helper", "Using trustAll = " + tunnelConfig.isTrustAllCerts());

            // Accept all certs on server if requested.
            setTrustAllCerts(tunnelConfig.isTrustAllCerts());
        }

        // Key managers are replaced on every start, whichever trust path was taken above.
        SocketFactories.setKeyManagers(ClientCertUtil.wrapKeyManagers(context, null));

        if (tunnelConfig.isSecureHubTunnelConfig()) {
            // For this configuration type the server check must pass, and the reachability probe
            // runs only when there is no cookie. Either failure returns false before pinned keys
            // or the proxy are touched.
            if (!checkSecureBrowseServer(context, tunnelConfig)) {
                log.debug("MVPN-MITM-Helper",
                        "SecureBrowse not enabled on server");
                return false;
            }

            if (tunnelConfig.getCookie() == null) {
                if (!checkSecureBrowseEnabled(context, tunnelConfig)) {
                    log.error("MVPN-MITM-Helper", "SecureBrowse not enabled on server (2)");
                    return false;
                }
            }
        } else {
            // Other configurations record the gateway from getAgAddress without checks. The result
            // of ConnectionParams.update is ignored here, so isCookieExpired keeps whatever value
            // the configuration already held.
            URI uri = URI.create(tunnelConfig.getAgAddress());
            String ip = TunnelUtils.resolveHostAddress(uri);
            ConnectionParams.update(ip, uri.getHost(), TunnelUtils.getPortOrDefault(443, uri),
                    uri.getScheme(), tunnelConfig.getCookie(), tunnelConfig.getUserAgent());
        }

        // hand the pinned keys to the pin manager
        if (tunnelConfig.getPinnedPublicKeys() == null) {
            // A null key map turns pinning off and clears earlier keys. A present map replaces the
            // stored keys and makes each server check require a match. Early returns above skip
            // this step and leave the previous pins in force.
            CertPinManager.getInstance().setPinnedKeys(null, false);
        } else {
            CertPinManager.getInstance().setPinnedKeys(tunnelConfig.getPinnedPublicKeys(), true);
        }

        // An expired cookie never starts a new proxy. The call returns true when ConnectionParams
        // is null, when it reports the cookie outdated, or when a proxy already exists, and
        // returns false only when none of these holds.
        if (tunnelConfig.isCookieExpired()) {
            ConnectionParams params = ConnectionParams.getInstance();
            if (null != params) {
                if (params.isCookieOutdated()) {
                    log.debug("MVPN-MITM-Helper", "Cookie not updated in MITM");
                } else if (proxyServer != null) {
                    log.debug("MVPN-MITM-Helper", "Cookie updated in MITM, proxy is already started.");
                } else {
                    log.error("MVPN-MITM-Helper", "Failed to start proxy, invalid cookie!");
                    return false;
                }
            } else {
                log.debug("MVPN-MITM-Helper", "Connection params is null");
            }
        } else {
            log.debug("MVPN-MITM-Helper", "Starting proxy");
            // startProxy closes any running proxy first, so repeated starts leave a single server.
            startProxy(context, schemeProxy, tunnelConfig);
        }

        return true;
    }

    /**
     * Strips the proxy id from the User-Agent header of the request.
     *
     * @param request request to check
     * @return always true
     */
    public static boolean validateRequest(HttpRequest request) {
        log.debug("MVPN-MITM-Helper", "Checking is valid request...");

        return checkHeaderForId(request);
    }

    /**
     * An exact match drops the header. A partial match removes every occurrence of the identifier,
     * so with identifier P the User-Agent "Agent/1 P" becomes "Agent/1 ". A missing identifier or
     * header is only logged, and the method returns true in every case.
     */
    private static boolean checkHeaderForId(HttpRequest request) {
        Header userAgentHeader = request.getFirstHeader("User-Agent");

        if (userAgentHeader != null) {
            // Uses the context stored by startMitm.
            final String proxyIdentifier = TunnelUtils.getProxyId(context);
            final String userAgent = userAgentHeader.getValue();
            if (!TextUtils.isEmpty(proxyIdentifier) && proxyIdentifier.equals(userAgent)) {
                request.removeHeader(userAgentHeader);
            } else if (!TextUtils.isEmpty(proxyIdentifier) && userAgent.contains(proxyIdentifier)) {
                request.setHeader("User-Agent", userAgent.replace(proxyIdentifier, ""));
            } else {
                log.warn("MVPN-MITM-Helper",
                        "InvalidRequest: Did not find proxy id in " + userAgent);
            }
        } else {
            log.debug("MVPN-MITM-Helper",
                    "not a valid request " + request.getRequestLine());
            log.warn("MVPN-MITM-Helper",
                    "InvalidRequest: Did not find User Agent string = "
                            + "User-Agent");
        }
        return true;
    }

    /**
     * Shutdown mitm service
     */
    public static void stopProxy() {
        if (proxyServer != null)
            proxyServer.close();
    }

    /**
     * Start proxy service
     */
    private static void startProxy(Context context, String schemeProxy, TunnelConfiguration config) {
        // The host list holds only the ConnectionParams host name, or nothing when
        // ConnectionParams is null, and is handed to the new server.
        ArrayList<String> list = new ArrayList<>();

        ConnectionParams params = ConnectionParams.getInstance();
        if (params != null) {
            list.add(params.getHostName());
        }

        stopProxy();
        proxyServer = new MitmProxyServer(context, schemeProxy, list, config);
        // The server runs on its own thread, so startMitm returns without waiting for it to start.
        new Thread(proxyServer).start();
    }

    /**
     * Set whether to accept all certs or not.
     * Installs a trust-all TrustManager, or none.
     *
     * @param trustAll should accept all certs on server?
     */
    private static void setTrustAllCerts(boolean trustAll) {
        // False installs null rather than a default manager, the same outcome as a failed keystore
        // load.
        SocketFactories.setTrustManagers(trustAll ? TrustAllManager.getTrustManagers() : null);
    }

    /**
     * Get tunnel name (proxy address)
     *
     * @return tunnel name as string
     */
    public static String getProxyAddress() {
        return proxyServer != null ? proxyServer.getTunnelName() : null;
    }

    /**
     * Get port number of proxy server
     *
     * @return port number
     */
    public static int getProxyPort() {
        // -1 means no proxy has been created.
        return proxyServer != null ? proxyServer.getLocalPort() : -1;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static Pair<String, String> getCredentials() {
        return credentials;
    }

    /**
     * @return current tunnel configuration
     */
    public static TunnelConfiguration getTunnelConfiguration() {
        return tunnelConfiguration;
    }

    /**
     * Checks the split tunnel rules for the given hostname.
     *
     * @param context  context used to load the tunnel configuration if needed
     * @param hostname hostname to check
     * @return true if the hostname goes through the tunnel
     */
    @Keep
    public static boolean willHostnameTunnel(Context context, String hostname) {
        boolean willHostnameTunnel = false;
        long timeInMillis = System.currentTimeMillis();
        try {
            // The configuration loaded from SdkHolder is cached in the static field, so later
            // calls and getTunnelConfiguration reuse it until startMitm replaces it.
            if (tunnelConfiguration == null) {
                tunnelConfiguration = SdkHolder.getInstance(context).getTunnelConfiguration();
            }
            // A missing configuration, missing split-tunnel rules or any exception all give false,
            // so such hosts are reported as not tunneled.
            if (tunnelConfiguration != null &&
                    tunnelConfiguration.getSplitTunnelRules() != null) {
                willHostnameTunnel = tunnelConfiguration.getSplitTunnelRules().shouldTunnel(hostname);
            } else {
                log.warn("MVPN-MITM-Helper", "Invalid tunnel configuration...");
            }
        } catch (Exception e) {
            log.error("MVPN-MITM-Helper",
                    "Exception occurred while calling willHostnameTunnel()");
        }

        // The logged time covers the lazy load as well as the rule check.
        log.debug("MVPN-MITM-Helper", "willHostnameTunnel() = "
                + willHostnameTunnel + ", Time taken = "
                + (System.currentTimeMillis() - timeInMillis) + " ms");

        return willHostnameTunnel;
    }
}
