package com.pelvaro.push.model;

/**
 * Response Model to Device Present request
 */
@SuppressWarnings("unused")
public class DevicePresentResponse {

    /**
     * Time for the auth token to expire.
     */
    public Long tokenExpiry;
}
