package com.pelvaro.emailcommon.mail;

/** Sending failed on a certificate of the message or account (not the server's). */
public class CertificateException extends AuthFailure {

    private static final long serialVersionUID = 1L;

    public CertificateException(String message) {
        super(message);
    }

    public CertificateException(String message, Throwable cause) {
        super(message, cause);
    }
}
