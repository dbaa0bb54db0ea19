/*
 * An X509TrustManager whose checks return without throwing, so every client and server certificate
 * chain is accepted; getTrustManagers puts a new instance in the array form that SSLContext.init
 * takes.
 */
package com.pelvaro.http.trust;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** Trusts every server certificate: SecureSocket's manager when it is set to trust all. */
public class TrustAllManager implements X509TrustManager {
    public static TrustManager[] getTrustManagers() {
        return new TrustManager[] {new TrustAllManager()};
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array rather than null, since the interface expects a non-null, possibly empty,
        // result.
        return new X509Certificate[0];
    }
}
