package com.pelvaro.sdk.googleanalytics.exception;

/**
 * Raised by the Google Analytics module when it is used before it is initialized or cannot start.
 */
public class GoogleAnalyticsException extends Exception {
    public GoogleAnalyticsException(String message) {
        super(message);
    }
}
