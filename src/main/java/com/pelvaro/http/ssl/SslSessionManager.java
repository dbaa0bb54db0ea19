package com.pelvaro.http.ssl;

import org.apache.http.client.HttpClient;

import javax.net.ssl.TrustManager;

/**
 * The network stack's session settings: the gateway (host and port, none when host is null),
 * its STA ticket, how server certificates are trusted, the TLS version and the HTTP client the
 * stack's requests go through. configure replaces all of them at once.
 */
public final class SslSessionManager {

    private static String host;
    private static int port = -1;
    private static String staTicket = "";
    private static boolean acceptAllSslCerts;
    private static TrustManager trustManager;
    private static String tlsVersion = "TLS";
    private static HttpClient httpClient;

    private SslSessionManager() {
    }

    public static synchronized void configure(String gatewayHost, int gatewayPort, String sta, boolean acceptAll,
            TrustManager manager, String tls, HttpClient client) {
        host = gatewayHost;
        port = gatewayPort;
        staTicket = sta;
        acceptAllSslCerts = acceptAll;
        trustManager = manager;
        tlsVersion = tls;
        httpClient = client;
        Log2.debug("SslSessionManager: configured for " + (host == null ? "no gateway" : host + ":" + port) + ", " + tlsVersion);
    }
}
