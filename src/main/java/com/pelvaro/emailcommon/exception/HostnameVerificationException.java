package com.pelvaro.emailcommon.exception;

import java.io.IOException;

/** The server's certificate does not name the host the app connected to (the outer tunnel's hostname check failed). */
public class HostnameVerificationException extends IOException {

    private static final long serialVersionUID = 1L;

    public HostnameVerificationException() {
        super("Hostname verification failed");
    }
}
