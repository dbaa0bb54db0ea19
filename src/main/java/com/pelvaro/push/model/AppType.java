package com.pelvaro.push.model;

/**
 * The type of application
 */
public enum AppType {
    /**
     * Callers send this as a string. ListenerRegisterRequest.appType is a String, not this enum.
     */
    MAIL,
    DEFAULT;
}
