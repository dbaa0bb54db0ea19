package com.pelvaro.emailcommon.exception;

import java.io.IOException;

/**
 * The gateway refused the client certificate that the app presented in the TLS handshake (or the
 * app had none it would take), so the connection through it failed.
 */
public class ClientCertificateException extends IOException {

    private static final long serialVersionUID = 1L;

    public ClientCertificateException() {
        super("Client certificate refused");
    }
}
