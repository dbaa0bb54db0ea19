package com.pelvaro.emailcommon.mail;

/** The server's certificate is valid but was not issued for the host that was connected to. */
public class ServerCertificateException extends java.security.cert.CertificateException {

    private static final long serialVersionUID = 1L;

    public ServerCertificateException(String message) {
        super(message);
    }
}
