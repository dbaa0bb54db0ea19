/*
 * Validates server chains in two stages. First comes the platform check in SystemTrustManager,
 * then a first-seen pin check for the configured host. Client checks and accepted issuers go
 * straight to the same delegate.
 */
package com.pelvaro.email.security;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.exception.CertificateValidationException;
import com.pelvaro.exchange.loopback.HostPort;
import com.pelvaro.mdx.sdk.FirstSeenCertificatePinningManager;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class PinningTrustManager implements X509TrustManager {

    private static final String logTag = "d";
    private HostPort pinningConfig;

    private X509TrustManager delegate = null;

    public PinningTrustManager(HostPort pinningConfig) throws NoSuchAlgorithmException, KeyStoreException {
        this.pinningConfig = pinningConfig;
        delegate = new SystemTrustManager();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // first check if we have a trusted certificate
        delegate.checkServerTrusted(chain, authType);
        // now check for certificate pinning
        try {
            // Runs only after the delegate has accepted the chain. A chain the platform rejects
            // fails with the delegate's exception and never reaches the pin check.
            FirstSeenCertificatePinningManager fscpm = FirstSeenCertificatePinningManager.getInstance(Email.getAppContext());
            fscpm.validateWithPinnedCertificate(this.pinningConfig.host, chain);
        } catch (CertificateException ce) {
            LogHelper.error(logTag, "Server cert pinning check failed");
            // A pin failure is reported as SSL_UNTRUSTED on the leaf certificate, chain[0], with
            // the pin manager's message. It uses the same exception type SystemTrustManager
            // throws, so callers can handle both stages alike.
            X509Certificate cert = chain[0];
            int tag = SslError.SSL_UNTRUSTED;
            SslCertificate sslCert = new SslCertificate(cert);
            throw new CertificateValidationException(tag, sslCert, ce.getMessage());
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns whatever SystemTrustManager returns for accepted issuers.
        return delegate.getAcceptedIssuers();
    }

}
