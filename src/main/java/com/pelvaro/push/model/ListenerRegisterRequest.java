package com.pelvaro.push.model;

import android.os.Build;

/**
 * Public fields and their default values form the request body. OS and OSVersion are filled in at
 * construction, from the running device.
 */
@SuppressWarnings("unused")
public class ListenerRegisterRequest {

    /**
     * The identifier for the app being used for subscription.
     */
    public String appId;
    /**
     * The user's account id.
     */
    public String accountId;
    /**
     * The Device Token.
     */
    public String deviceNotificationId;
    /**
     * The Device ID.
     */
    public String deviceId;
    /**
     * The type of the application.
     */
    public String appType;
    /**
     * The OS of the device.
     */
    public String OS = "android";
    /**
     * The OS version of the device.
     */
    public String OSVersion = String.valueOf(Build.VERSION.SDK_INT);
}
