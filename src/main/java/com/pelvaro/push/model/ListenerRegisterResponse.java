package com.pelvaro.push.model;

/**
 * Push Notification subscription data.
 */
@SuppressWarnings("unused")
public class ListenerRegisterResponse {

    /**
     * A token identifying the subscription.
     */
    public String authToken;
    /**
     * The expiry of the token.
     */
    public Long tokenExpiry;
    /**
     * The Device Token.
     */
    public String deviceToken;
    /**
     * The Push Notification callback URL.
     */
    public String callbackURL;

    /**
     * The application data listener subscription data
     */
    public AppDataResponse appData;
}
