package com.pelvaro.emailcommon.exception;

import com.pelvaro.emailcommon.mail.AuthFailure;

/** The server refused the client certificate the account signs in with. */
public class CertAuthFailure extends AuthFailure {

    private static final long serialVersionUID = 1L;

    public CertAuthFailure(String message) {
        super(message);
    }
}
