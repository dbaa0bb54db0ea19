/*
 * Each public method forwards one web, HTTP, TLS or receiver operation to the handler's invoke
 * under a fixed SecureBrowseHookType, all through call except evaluate; methods returning
 * HookResult pass the handler's value through asResult. Several methods share one type, so the
 * handler sees no difference between them.
 */
package com.pelvaro.mdx.hooks;

import com.pelvaro.mdx.networking.SecureBrowseHookType;

/**
 * Secure-browse hooks: each call hands one operation to the invocation handler (obj is the object
 * the operation acts on, the last argument its context). Calls whose wrappers expect a HookResult
 * get the handler's value as a result that replaces the platform's (null: the call proceeds).
 */
public abstract class SecureBrowseHooks extends PluginHook {

    /**
     * obj goes in the second slot and context in the last; the two middle slots stay null, so
     * handlers reached through here read only those two.
     */
    private Object call(SecureBrowseHookType type, Object obj, Object context) {
        return invoke(type, obj, null, null, context);
    }

    /**
     * null stays null and a HookResult passes through unchanged (casting null is allowed); any
     * other value is wrapped, e.g. a returned String "x" becomes new HookResult(false, "x").
     */
    private static HookResult asResult(Object value) {
        if (value == null || value instanceof HookResult) {
            return (HookResult) value;
        }
        return new HookResult(false, value);
    }

    public Object wrapWebViewClient(Object webView, Object client) {
        return call(SecureBrowseHookType.SECUREBROWSE_WEBVIEWCLIENT, webView, client);
    }

    public Object beforeLoad(Object webView) {
        return call(SecureBrowseHookType.SECUREBROWSE_WEBVIEW, webView, null);
    }

    /**
     * Same type as onLoadData, so the handler cannot tell a content load from a data load.
     */
    public Object onLoadContent(Object webView) {
        return call(SecureBrowseHookType.SECUREBROWSE_SET_PROXY, webView, null);
    }

    public Object onLoadData(Object webView) {
        return call(SecureBrowseHookType.SECUREBROWSE_SET_PROXY, webView, null);
    }

    /**
     * The URL travels as the context argument; onLoadUrl sends the same type and arguments.
     */
    public Object beforeLoadUrl(Object webView, String url) {
        return call(SecureBrowseHookType.SECUREBROWSE_SET_PROXY_FOR_URL, webView, url);
    }

    public Object onLoadUrl(Object webView, String url) {
        return call(SecureBrowseHookType.SECUREBROWSE_SET_PROXY_FOR_URL, webView, url);
    }

    /**
     * The header name is the object and its value the context; overrideHeader and onSetHeader send
     * exactly the same call.
     */
    public HookResult filterRequestProperty(String key, String value) {
        return asResult(call(SecureBrowseHookType.SECUREBROWSE_SET_REQUEST_PROPERTY, key, value));
    }

    public HookResult overrideHeader(String key, String value) {
        return asResult(call(SecureBrowseHookType.SECUREBROWSE_SET_REQUEST_PROPERTY, key, value));
    }

    public HookResult onSetHeader(String key, String value) {
        return asResult(call(SecureBrowseHookType.SECUREBROWSE_SET_REQUEST_PROPERTY, key, value));
    }

    public Object applyUserAgent(Object request) {
        return call(SecureBrowseHookType.SECUREBROWSE_HOOK_OKHTTPREQUEST, request, null);
    }

    public Object wrapUrl(Object url) {
        return call(SecureBrowseHookType.SECUREBROWSE_WRAP_URL, url, null);
    }

    public Object connectionForRequest(Object connection) {
        return call(SecureBrowseHookType.SECUREBROWSE_URL_CONNECT, connection, null);
    }

    public Object connectionForResponse(Object connection) {
        return call(SecureBrowseHookType.SECUREBROWSE_URL_GET_RESPONSE, connection, null);
    }

    /**
     * The client is the object and the request the context; interceptHostRequest sends the same
     * type and arguments.
     */
    public Object beforeRequest(Object client, Object request) {
        return call(SecureBrowseHookType.SECUREBROWSE_WRAP_HTTPREQUEST, client, request);
    }

    public Object interceptHostRequest(Object client, Object request) {
        return call(SecureBrowseHookType.SECUREBROWSE_WRAP_HTTPREQUEST, client, request);
    }

    public Object beforeUriRequest(Object client, Object request) {
        return call(SecureBrowseHookType.SECUREBROWSE_WRAP_HTTPURIREQUEST, client, request);
    }

    public Object interceptRequest(Object client, Object request) {
        return call(SecureBrowseHookType.SECUREBROWSE_WRAP_HTTPURIREQUEST, client, request);
    }

    public Object wrapClient(Object client) {
        return call(SecureBrowseHookType.SECUREBROWSE_CREATE_HTTPCLIENT, client, null);
    }

    public Object wrapHttpClient(Object client) {
        return call(SecureBrowseHookType.SECUREBROWSE_CREATE_HTTPCLIENT, client, null);
    }

    public Object wrapSchemeRegistry(Object registry) {
        return call(SecureBrowseHookType.SECUREBROWSE_CREATE_SCHEMEREGISTRY, registry, null);
    }

    /**
     * The receiver is the object and the filter the context; a null result lets the registration
     * proceed.
     */
    public HookResult registerReceiver(Object receiver, Object filter) {
        return asResult(call(SecureBrowseHookType.SECUREBROWSE_REGISTER_RECEIVER, receiver, filter));
    }

    /** The WebView auth request's arguments (view, handler, host, realm). */
    public HookResult evaluate(Object[] args) {
        // Unlike the other hooks, the arguments go whole in the fourth slot, with no object or
        // context.
        return asResult(invoke(SecureBrowseHookType.SECUREBROWSE_ON_RECEIVED_HTTP_AUTH_REQUEST, null, null, args, null));
    }

    public HookResult onSetHostnameVerifier(Object connection) {
        return asResult(call(SecureBrowseHookType.SECUREBROWSE_HTTPS_URL_CONNECTION_SET_HOSTNAME_VERIFIER, connection, null));
    }

    /**
     * Declared Object, yet it returns asResult's HookResult or null like the HookResult-typed
     * hooks.
     */
    public Object onSslContextInit(Object sslContext, Object keyManagers) {
        return asResult(call(SecureBrowseHookType.SECUREBROWSE_SSL_CONTEXT_INIT, sslContext, keyManagers));
    }

    /**
     * Returns the handler's value as is, without asResult.
     */
    public Object onSetKeyManagers(Object factory, Object keyManagers) {
        return call(SecureBrowseHookType.SECUREBROWSE_SSL_SET_KEYMANAGER, factory, keyManagers);
    }
}
