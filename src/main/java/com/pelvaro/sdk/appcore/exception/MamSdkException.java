/*
 * Unchecked, so SDK calls can throw it undeclared; the constructors carry a message, a cause, or
 * both.
 */
package com.pelvaro.sdk.appcore.exception;

/** Failure of a MAM SDK call. */
public class MamSdkException extends RuntimeException {
    public MamSdkException(String message) {
        super(message);
    }

    public MamSdkException(String message, Throwable cause) {
        super(message, cause);
    }

    public MamSdkException(Throwable cause) {
        super(cause);
    }
}
