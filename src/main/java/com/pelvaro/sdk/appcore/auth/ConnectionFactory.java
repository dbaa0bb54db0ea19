package com.pelvaro.sdk.appcore.auth;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import com.pelvaro.sdk.appcore.gateway.UserAgentProvider;

/**
 * Wrapper class that ensures a new connection complies with Oz defined policy
 * Included:
 * - Setting user agent header
 * - Disabling automatic redirect handling
 * - Setting appropriate SSLSocket connection factory
 */
public class ConnectionFactory {

    /**
     * Creates and initializes a new HttpsURLConnection based on the provided URL.
     * Assumes that only HTTPS gateways will be connected to.
     *
     * @param url The gateway url to connect to.
     * @return an HttpsURLConnection instance as produced by OZ api.
     *
     */
    static HttpsURLConnection createConnection(URL url) throws IOException{
        // The citrix.* static wrappers take the connection as their first argument; the result is
        // cast because every caller here targets an HTTPS gateway, so a non-HTTPS URL fails with
        // ClassCastException.
        final HttpsURLConnection connection = (HttpsURLConnection) citrix.java.net.URL.openConnection(url);

        // Redirects must reach the handlers as raw 302 responses, since the Location header and
        // its Set-Cookie values decide the auth result.
        citrix.javax.net.ssl.HttpsURLConnection.setInstanceFollowRedirects(connection, false);
        citrix.javax.net.ssl.HttpsURLConnection.setRequestProperty(connection, "User-Agent", UserAgentProvider.getUserAgent());
        citrix.javax.net.ssl.HttpsURLConnection.setSSLSocketFactory(connection,
                (SSLSocketFactory) citrix.javax.net.ssl.SSLSocketFactory.getDefault());

        return connection;
    }
}
