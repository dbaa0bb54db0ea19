package com.pelvaro.authmanagerlite.common.exceptions;

/** Failure inside the auth manager (no token stored, token discarded, login cancelled...). */
public class AMLException extends Exception {
    public AMLException(String message) {
        super(message);
    }
}
