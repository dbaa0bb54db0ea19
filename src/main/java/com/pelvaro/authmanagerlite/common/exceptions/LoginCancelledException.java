package com.pelvaro.authmanagerlite.common.exceptions;

/** The user left the sign-in screen without signing in. */
public class LoginCancelledException extends AMLException {
    public LoginCancelledException(String message) {
        super(message);
    }
}
