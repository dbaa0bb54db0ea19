/*
 * Builds configured but unconnected HTTPS connections with a caller-supplied socket factory,
 * headers and optional cookie.
 */
package com.pelvaro.mdx.sessioncheck;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpsConnections {

    public static HttpsURLConnection open(String location, SSLSocketFactory socketFactory, Map<String, String> headers, String nsgCookie) throws IOException, MalformedURLException {
        return openWithAcceptTypes(location, socketFactory, headers, nsgCookie, null);
    }

    public static HttpsURLConnection openWithAcceptTypes(
            String location,
            SSLSocketFactory socketFactory,
            Map<String, String> headers,
            String nsgCookie,
            String[] acceptTypes) throws IOException, MalformedURLException {

        // A null or malformed location throws MalformedURLException, and a non-HTTPS scheme makes
        // the cast below throw ClassCastException.
        URL url = new URL(location);
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        // Redirects are not followed, so the caller can read a 302 response and its Location
        // header directly.
        connection.setInstanceFollowRedirects(false);
        connection.setSSLSocketFactory(socketFactory);
        connection.setDoInput(true);
        connection.setUseCaches(false);

        if (acceptTypes != null) {
            for (String acceptType : acceptTypes) {
                // addRequestProperty keeps the previous values, so every accept type is
                // sent.
                connection.addRequestProperty("Accept", acceptType);
            }
            // GET is set only on this path; otherwise the connection keeps its default method.
            connection.setRequestMethod("GET");
        }

        // Timeouts are in milliseconds: 10 seconds to connect and 60 seconds per read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);

        if (headers != null) {
            for (String headerKey : headers.keySet()) {
                // setRequestProperty replaces earlier values, so an Accept entry in headers
                // overrides the accept types added above.
                connection.setRequestProperty(headerKey,
                        headers.get(headerKey));
            }
        }

        if (nsgCookie != null) {
            // Set after the headers loop, so it wins over any Cookie entry in headers.
            connection.setRequestProperty("Cookie", nsgCookie);
        }

        return connection;
    }

}
