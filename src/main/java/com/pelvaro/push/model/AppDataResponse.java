package com.pelvaro.push.model;

/**
 * AppData subscription data.
 */
@SuppressWarnings("unused")
public class AppDataResponse {

    /**
     * The status timeout.
     */
    public Long statusTimeOut;
}
