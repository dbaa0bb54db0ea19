package com.pelvaro.mdx.networking;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import javax.security.auth.x500.X500Principal;

/**
 * Host name check of connections through the secure browse (MITM) proxy: the proxy's certificate
 * for a host may name it only as its common name, which the platform verifier does not accept.
 */
class MitmHostnameVerifier implements HostnameVerifier {

    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (PLATFORM_VERIFIER.verify(hostname, session)) {
            return true;
        }
        try {
            Certificate[] chain = session.getPeerCertificates();
            if (chain.length > 0 && chain[0] instanceof X509Certificate) {
                String subject = ((X509Certificate) chain[0]).getSubjectX500Principal().getName(X500Principal.RFC2253);
                for (String part : subject.split(",")) {
                    if (part.trim().regionMatches(true, 0, "CN=", 0, 3)) {
                        return hostname.equalsIgnoreCase(part.trim().substring(3));
                    }
                }
            }
        } catch (SSLPeerUnverifiedException e) {
            // no certificate to check
        }
        return false;
    }
}
