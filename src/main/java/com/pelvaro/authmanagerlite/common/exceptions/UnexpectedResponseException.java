package com.pelvaro.authmanagerlite.common.exceptions;

/** The server answered with a status code the caller does not accept. */
public class UnexpectedResponseException extends AMLException {
    public UnexpectedResponseException(int statusCode) {
        super("Unexpected response code " + statusCode);
    }
}
