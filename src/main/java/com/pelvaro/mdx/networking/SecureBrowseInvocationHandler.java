/*
 * Routes intercepted networking calls (WebView setup, URL connections, HTTP clients, receivers,
 * SSL setup) to SecureBrowseUtils helpers, and decides per host whether a connection is tunnelled.
 * invoke gets a hook type together with the hooked object, the method, its args and a context
 * object. For most types it first walks the call stack and gives up early when the
 * AuthenticationActivity class named in the check is a caller. isTunnelBypassed and isHostExcluded
 * decide which URLs go direct, using IntuneUtils hosts and the two static host lists. Both lists
 * are public and mutable, so changes made at runtime affect every later check.
 */
package com.pelvaro.mdx.networking;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvaro.MAM.Android.AuthSSO.MITM.MitmConstants;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.SecureBrowseHooks;
import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Networking;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class SecureBrowseInvocationHandler extends SecureBrowseHooks {

    /**
     * These hosts are always bypassed by isHostExcluded. Wrapping Arrays.asList in an ArrayList
     * makes the list resizable, so entries added at runtime also count.
     */
    public static final List<String> telemetryHosts = new ArrayList<String>(Arrays.asList(
            "settings.data.microsoft.com",
            "vortex.data.microsoft.com",
            "app.launchdarkly.com",
            "e.crashlytics.com"
    ));

    /**
     * These hosts join the match set only while isManagedByIntune is true, which means agentID ==
     * 2.
     */
    public static final List<String> authorityHosts = new ArrayList<String>(Arrays.asList("login.microsoftonline.com", "login.windows.net"));

    /**
     * True means the URL is not routed through the tunnel; the URL_CONNECTION and WRAP_URL cases
     * then return null. Example: with agentID 2, host "LOGIN.windows.net" gives true through the
     * case-insensitive match; with agentID 1 it gives false unless it equals
     * IntuneUtils.authorityHost or gatewayHost.
     */
    public static boolean isTunnelBypassed(URL url) {
        String host = url.getHost();
        boolean rc = false;

        // Treating a null host as bypassed also keeps isHostExcluded from calling equalsIgnoreCase
        // on null.
        if (host == null || host.equalsIgnoreCase(IntuneUtils.authorityHost) || host.equalsIgnoreCase(IntuneUtils.gatewayHost)) {
            rc = true;
        } else {
            rc = isHostExcluded(host);
        }

        if (rc) {
            Logging.getPlugin().Info("MDX-SBInvocationHandler", "Not tunneling access to " + url.toString());
        }

        return rc;
    }

    @Override	
    public Object invoke(Enum<?> type, Object obj, Method method, Object[] args, Object context) {
        SecureBrowseHookType hookType = (SecureBrowseHookType) type;

        // Receiver registration and request-property calls skip the stack walk. Every other type
        // builds a full stack trace on each call. A frame whose class name matches exactly makes
        // invoke return null before any helper runs.
        if (hookType != SecureBrowseHookType.SECUREBROWSE_REGISTER_RECEIVER &&
                hookType != SecureBrowseHookType.SECUREBROWSE_SET_REQUEST_PROPERTY) {
            StackTraceElement[] stack = (new Throwable()).getStackTrace();
            for (StackTraceElement element : stack) {
                if (element.getClassName().equals("com.microsoft.aad.adal.AuthenticationActivity")) {
                    Logging.getPlugin().Info("MDX-SBInvocationHandler", "ADAL AuthenticationActivity excluded from SecureBrowse hooks = " + hookType.name());
                    return null;
                }
            }
        }

        // port is read for every hook type, but only SET_REQUEST_PROPERTY uses it. There, -1
        // suppresses the header override, while skipPortLookup forces 0 so the override always
        // runs.
        int port = HookSettings.skipPortLookup ? 0 : Networking.getSecureBrowsePort();

        switch (hookType) {	    
            case SECUREBROWSE_WEBVIEWCLIENT:
                return SecureBrowseUtils.setupWebViewClient((WebView) obj, (WebViewClient) context);
            case SECUREBROWSE_WEBVIEW:
                SecureBrowseUtils.setupWebView((WebView) obj);
                break;
            case SECUREBROWSE_SET_PROXY:
                SecureBrowseUtils.setProxyForWebView((WebView) obj);
                break;
            case SECUREBROWSE_SET_REQUEST_PROPERTY:
                if (port != -1) {
                    return SecureBrowseUtils.userAgentHeaderOverride((String) obj, (String) context);
                }
                break;
            case SECUREBROWSE_SET_PROXY_FOR_URL:
                SecureBrowseUtils.setProxyIfNeeded((WebView) obj, (String) context);
                break;
            case SECUREBROWSE_URL_CONNECTION:
                URL url = (URL) obj;
                // With the SecureBrowse policy off, or with a bypassed host, the case falls
                // through to return null instead of a wrapped connection.
                if (!PolicyManager.isSecureBrowseEnabled() || isTunnelBypassed(url)) {
                    break;
                }
                return SecureBrowseUtils.wrapUrlConnection(url);
            case SECUREBROWSE_URL_CONNECT:
                URLConnection conn = (URLConnection) obj;
                String urlPath = conn.getURL().getPath();
                // Only connections whose URL path starts with MitmConstants.pathPrefix get headers
                // set up; other paths return null.
                if (urlPath.startsWith(MitmConstants.pathPrefix)) {
                    return SecureBrowseUtils.setupConnectionHeaders(conn);
                }
                break;
            case SECUREBROWSE_URL_GET_RESPONSE:
                conn = (URLConnection) obj;
                String url2 = conn.getURL().getPath();
                if (url2.startsWith(MitmConstants.pathPrefix)) {
                    // Headers are applied again before retryOnCookieExpiry, and this call's result
                    // is discarded; the retry result is what gets returned.
                    SecureBrowseUtils.setupConnectionHeaders(conn);
                    return SecureBrowseUtils.retryOnCookieExpiry(conn);
                }
                break;
            case SECUREBROWSE_WRAP_URL:
                // An IOException from openMitmConnection is caught and ends in the same null
                // return as the bypass path.
                try {
                    url = (URL) obj;
                    if (!PolicyManager.isSecureBrowseEnabled() || isTunnelBypassed(url)) {
                        break;
                    }
                    return SecureBrowseUtils.openMitmConnection(url);
                } catch (IOException e) {
                }
                break;
            case SECUREBROWSE_WRAP_HTTPREQUEST:
                SecureBrowseUtils.configureHttpClient(obj, context);
                break;
            case SECUREBROWSE_WRAP_HTTPURIREQUEST:
                SecureBrowseUtils.configureHttpClientAlt(obj, context);
                break;
            case SECUREBROWSE_CREATE_HTTPCLIENT:
                return SecureBrowseUtils.addHttpsScheme(obj);
            case SECUREBROWSE_HOOK_OKHTTPREQUEST:
                // obj is dereferenced for logging, so this case expects a non-null request, which
                // is returned unchanged after the user agent is set.
                Logging.getPlugin().Debug10("MDX-SBInvocationHandler",
                        "hookOkHttpRequest(" + obj.toString() + ")");
                SecureBrowseUtils.setUserAgentOnOkHttpRequest(obj);
                return obj;
            case SECUREBROWSE_CREATE_SCHEMEREGISTRY:
                return SecureBrowseUtils.ensureHttpsScheme(obj);
            case SECUREBROWSE_REGISTER_RECEIVER:
                return SecureBrowseUtils.registerProxyReceiver((BroadcastReceiver) obj, (IntentFilter) context);
            case SECUREBROWSE_ON_RECEIVED_HTTP_AUTH_REQUEST:
                // Proxy authentication is handled only while the SecureBrowse policy is enabled;
                // otherwise null.
                if (PolicyManager.isSecureBrowseEnabled()) {
                    return SecureBrowseUtils.handleProxyAuth(args);
                }
                break;
            case SECUREBROWSE_HTTPS_URL_CONNECTION_SET_HOSTNAME_VERIFIER:
                // Connections that are not HttpsURLConnection fall through to null without a
                // verifier being applied.
                if (obj instanceof HttpsURLConnection) {
                    return SecureBrowseUtils.applyHostnameVerifier((HttpsURLConnection) obj);
                }
                break;

            case SECUREBROWSE_SSL_CONTEXT_INIT:
                Logging.getPlugin().Debug10("MDX-SBInvocationHandler", "sslContextInit() Obj: " + (obj == null ? "N/A" : obj.toString()) +
                        " Context: " + (context == null ? "N/A" : context.toString()));
                // obj is reassigned so that the log line after it and the return both use the
                // helper's result.
                obj = SecureBrowseUtils.sslContextInit(obj, context);
                Logging.getPlugin().Debug10("MDX-SBInvocationHandler", "Result: " + (obj != null ? obj.toString() : "N/A"));
                return obj;

            case SECUREBROWSE_SSL_SET_KEYMANAGER:
                Logging.getPlugin().Debug10("MDX-SBInvocationHandler", "setKeyManager() Obj: " + (obj == null ? "N/A" : obj.toString()) +
                        "Context: " + (context != null ? context.toString() : "N/A"));

                return SecureBrowseUtils.getKeyManagers(obj, context);

            default:
                // Reaching this branch means a hook type has no case above; the call still returns
                // null.
                Logging.getPlugin().Critical("MDX-SBInvocationHandler", "Unhandled SecureBrowsePolicies Invocation type = " + hookType + "/" + type);
                break;
        }
        return null;
    }

    /**
     * Builds a fresh copy on each call, so adding authorityHosts never changes the shared list.
     * Matching is exact and ignores case, so a subdomain of a listed host does not match.
     */
    public static boolean isHostExcluded(String host) {
        List<String> hostsToTunnel = new ArrayList<String>(telemetryHosts);
        if (Agent.isManagedByIntune())
            hostsToTunnel.addAll(authorityHosts);

        for (String hosts : hostsToTunnel)
            if (host.equalsIgnoreCase(hosts))
                return true;

        return false;
    }
}
