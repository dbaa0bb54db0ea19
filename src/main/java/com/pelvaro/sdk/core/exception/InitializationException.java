package com.pelvaro.sdk.core.exception;

/** The SDK core could not start (its logging framework failed to load). */
public class InitializationException extends RuntimeException {
    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
