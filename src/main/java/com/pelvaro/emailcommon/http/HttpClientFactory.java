package com.pelvaro.emailcommon.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * Builds the HTTP clients that SslSessionManager is configured with: one for the gateway
 * session (with the caller's parameters, or the defaults when none), and the plain default one
 * used when the proxy is off.
 */
public class HttpClientFactory {

    public static HttpClient create() {
        return create(null);
    }

    public static HttpClient create(HttpParams params) {
        return params == null ? new DefaultHttpClient() : new DefaultHttpClient(params);
    }

    /** The plain client with the default settings. */
    public static HttpClient createDefault() {
        return create();
    }
}
