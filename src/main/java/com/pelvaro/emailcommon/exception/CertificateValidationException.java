package com.pelvaro.emailcommon.exception;

import android.net.http.SslCertificate;

/**
 * The server's certificate chain was not trusted. Carries the SslError code of the failure and the
 * server's (leaf) certificate, so the user can be shown what was refused.
 */
public class CertificateValidationException extends java.security.cert.CertificateException {

    private static final long serialVersionUID = 1L;

    public final int sslError;
    public final transient SslCertificate certificate;

    public CertificateValidationException(int sslError, SslCertificate certificate, String message) {
        super(message);
        this.sslError = sslError;
        this.certificate = certificate;
    }
}
