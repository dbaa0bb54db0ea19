/*
 * Sets up and drives the secure-browse proxy for the app. initialize stores the connection
 * settings in static fields, configures trust and client-certificate key managers for
 * ClientCertSocketFactory, and prepares the gateway connection. It then loads the server's pinned
 * keys into CertPinManager and starts a MitmProxy2 on its own thread, kept in the static proxyTask
 * that the port, status and token queries read. The proxy's name is the agent token: it is
 * appended to the http.agent property, and sanitizeRequest strips it and any Basic
 * Proxy-Authorization credentials carrying it from outgoing requests.
 */
package com.pelvaro.MAM.Android.AuthSSO.proxy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.pelvaro.MAM.Android.AuthSSO.MITM.MitmConstants;
import com.pelvaro.MAM.Android.AuthSSO.MITM.MitmProxy2;
import com.pelvaro.MAM.Android.AuthSSO.MITM.SecureBrowseArgs;
import com.pelvaro.MAM.Android.AuthSSO.MITM.SplitTunnelPolicy;
import com.pelvaro.MAM.Android.AuthSSO.MITM.ClientCertSocketFactory;
import com.pelvaro.MAM.Android.AuthSSO.certsupport.ClientCertKeyManager;
import com.pelvaro.MAM.Android.AuthSSO.certsupport.FallbackTrustManager;
import com.pelvaro.MAM.Android.AuthSSO.certsupport.MitmUtils;
import com.pelvaro.MAM.Android.AuthSSO.pki.ClientCert;
import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;
import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParams;
import com.pelvaro.MAM.Android.AuthSSO.rewritemode.SecureBrowseTask;
import com.pelvaro.mdx.annotation.proguard.Keep;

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

@Keep
public class Helper
{
    private static MdxLogger logger;
    public static MitmProxy2 proxyTask = null;
    public static SecureBrowseArgs connectionParams;
    public static Pair<String, String> proxyCredentials;
    public static byte[] proxyCertData;
    public static boolean secureBrowseEnabled;
    private static Context appContext;

    /**
     * Returns false only when the gateway URL is missing. A URL without an explicit port uses 443.
     * A false result from ConnectionParams.initialize is stored as cookieExpired, which later
     * decides whether initialize starts a new proxy. The app's client certificate is loaded if
     * none is held yet.
     */
    private static boolean configureRewriteMode(final Context context, final SecureBrowseArgs connectionParams) {
        if (connectionParams.url == null) {
            Helper.logger.error("MDX-MITM-Helper", "AG URI not set... cannot start SecureBrowse: " + connectionParams.url);
            return false;
        }
        final URI uri = URI.create(connectionParams.url);
        connectionParams.cookieExpired = !ConnectionParams.initialize(MitmUtils.resolveHostAddress(uri), uri.getHost(), MitmUtils.getPortOrDefault(443, uri), uri.getScheme(), connectionParams.cookie, connectionParams.userAgent);
        if (ClientCert.getInstance(context).getAppCert() == null) {
            ClientCert.getInstance(context).refreshAppCert(false);
        }
        return true;
    }
    
    /**
     * Runs SecureBrowseTask on a one-thread executor while the calling thread loads the app
     * certificate, then blocks for the task's result. Any exception, including interruption or a
     * failure inside the task, yields false. shutdownNow in finally stops the executor on every
     * path.
     */
    private static boolean fetchServerConfig(final Context context, final SecureBrowseArgs secureBrowseArgs) {
        final ExecutorService executorService = Executors.newFixedThreadPool(1);
        final Future<Boolean> submit = executorService.submit(new SecureBrowseTask(secureBrowseArgs.url, secureBrowseArgs.userAgent, context));
        if (ClientCert.getInstance(context).getAppCert() == null) {
            ClientCert.getInstance(context).refreshAppCert(false);
        }
        try {
            return submit.get();
        }
        catch (Exception ex) {
            Helper.logger.error("MDX-MITM-Helper", "Exception caught", ex);
            return false;
        }
        finally {
            executorService.shutdownNow();
        }
    }
    
    /**
     * -1 means no proxy has been started.
     */
    public static int getProxyPort() {
        if (Helper.proxyTask != null) {
            return Helper.proxyTask.getLocalPort();
        }
        return -1;
    }
    
    /**
     * True before any proxy exists, or once the current one reports closed.
     */
    public static boolean isProxyStopped() {
        return Helper.proxyTask == null || Helper.proxyTask.isClosed();
    }
    
    /**
     * Removes the current proxy's token from http.agent; replaceAll reads the token as a regular
     * expression. Nothing happens when no proxy exists or the property lacks the token.
     */
    static void removeAgentToken() {
        final String agentToken = getAgentToken();
        if (!TextUtils.isEmpty(agentToken)) {
            final String property = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(property) && property.contains(agentToken)) {
                System.setProperty("http.agent", property.replaceAll(agentToken, ""));
            }
        }
    }
    
    /**
     * Returns the split-tunnel decision for the host; false when no settings were stored or they
     * carry no policy.
     */
    public static boolean isHostPinned(final String host) {
        boolean shouldTunnel = false;
        if (Helper.connectionParams != null) {
            final SplitTunnelPolicy splitTunnel = Helper.connectionParams.splitTunnel;
            shouldTunnel = false;
            if (splitTunnel != null) {
                shouldTunnel = Helper.connectionParams.splitTunnel.shouldTunnel(host);
            }
        }
        return shouldTunnel;
    }
    
    /**
     * Only the first User-Agent header is edited; every occurrence of the token is removed from
     * its value.
     */
    private static void stripUserAgentToken(final HttpRequest httpRequest) {
        final Header firstHeader = httpRequest.getFirstHeader("User-Agent");
        if (firstHeader != null) {
            final String agentToken = getAgentToken();
            final String value = firstHeader.getValue();
            if (!TextUtils.isEmpty(agentToken) && value.contains(agentToken)) {
                httpRequest.setHeader("User-Agent", value.replaceAll(agentToken, ""));
            }
        }
    }
    
    /**
     * Order matters here. Trust or key managers are set before any connection is made, and
     * configureRewriteMode must succeed before the server config is fetched, which happens only
     * when no cookie was supplied. The extraHeaders map serves as the public-key pins; without it
     * pinning is switched off. If the cookie was found expired, no new proxy starts; otherwise
     * startProxy runs with userAgent as the agent token. Returns false only when secure browse
     * cannot be configured.
     */
    public static boolean initialize(final Context appContext, final String userAgent, final SecureBrowseArgs connectionParams, final boolean manualPACMode) {
        Helper.connectionParams = connectionParams;
        Helper.secureBrowseEnabled = Helper.connectionParams.debugEnabled;
        Helper.appContext = appContext;
        // A keystore needs both bytes and a password; otherwise the trustAllCerts flag picks key
        // managers instead.
        if (connectionParams.acceptedCertsKeyStore != null && connectionParams.keyStorePassword != null) {
            installTrustManager(connectionParams.acceptedCertsKeyStore, connectionParams.keyStorePassword);
        }
        else {
            setCertPinning(connectionParams.trustAllCerts);
        }
        // This runs after the branch above, so these client-certificate key managers replace
        // whatever setCertPinning installed.
        ClientCertSocketFactory.setKeyManagers(ClientCertKeyManager.getKeyManager(appContext, null));
        if (!configureRewriteMode(appContext, connectionParams)) {
            Helper.logger.debug("MDX-MITM-Helper", "SecureBrowse not enabled on server");
            return false;
        }
        if (connectionParams.cookie == null && !fetchServerConfig(appContext, connectionParams)) {
            Helper.logger.error("MDX-MITM-Helper", "SecureBrowse not enabled on server (2)");
            return false;
        }
        if (connectionParams.extraHeaders == null) {
            CertPinManager.getInstance().setPinnedKeys(null, false);
        }
        else {
            CertPinManager.getInstance().setPinnedKeys(connectionParams.extraHeaders, true);
        }
        // An expired cookie leaves proxyTask as it is; both inner branches only log and return
        // true.
        if (connectionParams.cookieExpired) {
            final ConnectionParams instance = ConnectionParams.getInstance();
            if (instance != null) {
                if (instance.isLoginInProgress()) {
                    Helper.logger.debug("MDX-MITM-Helper", "Cookie not updated in MITM");
                    return true;
                }
                Helper.logger.debug("MDX-MITM-Helper", "Cookie updated in MITM, proxy = " + Helper.proxyTask.toString());
                return true;
            }
            else {
                Helper.logger.debug("MDX-MITM-Helper", "Connection params is null");
            }
        }
        else {
            Helper.logger.debug("MDX-MITM-Helper", "Starting proxy");
            startProxy(appContext, userAgent, manualPACMode, connectionParams);
        }
        return true;
    }
    
    /**
     * -1 when no proxy exists; otherwise whatever status code the proxy reports.
     */
    public static int getProxyStatus() {
        if (Helper.proxyTask != null) {
            return Helper.proxyTask.getStatus();
        }
        return -1;
    }
    
    /**
     * Each Proxy-Authorization header is handled alone: a comma list is rebuilt without the
     * proxy's own credentials, a single value is dropped when it is the proxy's credential, and
     * anything else is left as is. If every part of a list is the proxy's, the re-added header has
     * an empty value.
     */
    private static void clearProxyAuthorization(final HttpRequest httpRequest) {
        final Header[] headers = httpRequest.getHeaders("Proxy-Authorization");
        if (headers != null) {
            for (int length = headers.length, i = 0; i < length; ++i) {
                final Header header = headers[i];
                if (header.getValue() != null) {
                    if (header.getValue().contains(",")) {
                        httpRequest.removeHeader(header);
                        httpRequest.addHeader("Proxy-Authorization", stripMitmCredentials(header));
                        Helper.logger.debug("MDX-MITM-Helper", "Cleared mitmProxy content from request headers...");
                    }
                    else if (isMitmAuthHeader(header.getValue())) {
                        httpRequest.removeHeader(header);
                        Helper.logger.debug("MDX-MITM-Helper", "Removed mitmProxy Authorization header...");
                    }
                }
            }
        }
    }
    
    /**
     * Decodes the Base64 text and checks whether the decoded string contains the token.
     */
    private static boolean base64ContainsToken(final String encoded, final String token) {
        final byte[] decode = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
        return decode != null && new String(decode).contains(token);
    }
    
    /**
     * Appends with no separator; an empty or missing property becomes just the token.
     */
    static void appendAgentToken(final String agentToken) {
        final String property = System.getProperty("http.agent");
        System.setProperty("http.agent", TextUtils.isEmpty(property) ? agentToken : (property + agentToken));
    }
    
    /**
     * Loads the accepted certificates as a PKCS12 keystore with the given password and wraps the
     * resulting trust managers in a FallbackTrustManager for ClientCertSocketFactory. Any failure,
     * such as a wrong password or damaged bytes, sets the trust managers to null.
     */
    private static void installTrustManager(final byte[] keyStoreBytes, final char[] password) {
        try {
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(keyStoreBytes);
            final TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            final KeyStore keyStore = KeyStore.Builder.newInstance("PKCS12", null, new KeyStore.PasswordProtection(password)).getKeyStore();
            keyStore.load(byteArrayInputStream, password);
            instance.init(keyStore);
            ClientCertSocketFactory.setTrustManagers(new X509TrustManager[] { new FallbackTrustManager(instance.getTrustManagers(), null) });
        }
        catch (Exception ex) {
            Helper.logger.error("MDX-MITM-Helper", "Failed to load accepted certificates keystore", ex);
            ClientCertSocketFactory.setTrustManagers(null);
        }
    }
    
    /**
     * Only sets ClientCertSocketFactory key managers: the MitmConstants defaults when
     * trustAllCerts is true, null otherwise.
     */
    private static void setCertPinning(final boolean trustAllCerts) {
        ClientCertSocketFactory.setKeyManagers(trustAllCerts ? MitmConstants.getDefaultKeyManagers() : null);
    }
    
    /**
     * The gateway host, when known, forms the proxy's host list. removeAgentToken must run before
     * proxyTask is replaced, since it reads the token from the current proxy. The new token is
     * then appended and the proxy runs on a new thread.
     */
    private static void startProxy(final Context context, final String agentToken, final boolean legacyMode, final SecureBrowseArgs secureBrowseArgs) {
        final ArrayList<String> list = new ArrayList<String>();
        if (ConnectionParams.getInstance() != null) {
            list.add(ConnectionParams.getInstance().getHost());
        }
        removeAgentToken();
        Helper.proxyTask = new MitmProxy2(context, agentToken, list, legacyMode, secureBrowseArgs);
        appendAgentToken(agentToken);
        new Thread(Helper.proxyTask).start();
    }
    
    /**
     * Returns the proxy's name, or null when no proxy exists, which turns off every token check in
     * this class.
     */
    public static String getAgentToken() {
        String proxyName = null;
        if (Helper.proxyTask != null) {
            proxyName = Helper.proxyTask.getProxyName();
        }
        return proxyName;
    }
    
    /**
     * The realm comparison ignores case; the host is only logged.
     */
    public static boolean isMitmAuthChallenge(final String host, final String realm) {
        Helper.logger.debug("MDX-MITM-Helper", "ProxyAuthRequest: host=" + host + ", realm=" + realm);
        return "mitmProxy".equalsIgnoreCase(realm);
    }
    
    /**
     * Does nothing until initialize has stored the app context.
     */
    public static void sanitizeRequest(final HttpRequest httpRequest) {
        if (Helper.appContext != null) {
            stripUserAgentToken(httpRequest);
            clearProxyAuthorization(httpRequest);
        }
    }
    
    /**
     * Example: "Basic T1, Basic T2", where only T1 decodes to text containing the token, splits
     * into "Basic T1" and " Basic T2". The first is dropped and the result is " Basic T2", leading
     * space kept. A comma is added only between non-empty kept parts.
     */
    private static String stripMitmCredentials(final Header header) {
        final String[] split = header.getValue().split(",");
        final StringBuilder sb = new StringBuilder();
        for (int length = split.length, i = 0; i < length; ++i) {
            final String s = split[i];
            if (!isMitmAuthHeader(s)) {
                if (sb.length() > 0 && !s.isEmpty()) {
                    sb.append(",");
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }
    
    // A "Basic <base64>" credential whose decoded value contains the proxy's agent token
    public static boolean isMitmAuthHeader(final String value) {
        // Only the last two space-separated words count, so leading spaces or extra words before
        // "Basic" do not stop a match; a single word never matches.
        final String[] split = value.split(" ");
        final String agentToken = getAgentToken();
        return split.length > 1 && !TextUtils.isEmpty(agentToken) && "Basic".equalsIgnoreCase(split[split.length - 2]) && base64ContainsToken(split[split.length - 1], agentToken);
    }
    
    static {
        // The logger is set when the class loads, before any static method runs.
        Helper.logger = MdxLogger.getInstance();
    }
}
