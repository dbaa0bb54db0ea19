package com.pelvaro.emailcommon.mail;

/** The S/MIME certificate a message is signed or encrypted with could not be validated. */
public class SigningCertificateException extends CertificateException {

    private static final long serialVersionUID = 1L;

    public SigningCertificateException(String message, Throwable cause) {
        super(message, cause);
    }
}
