package com.pelvaro.push.model;

import android.os.Build;

/**
 * OSVersion is taken from the running device when the object is created, so an update carries the
 * current API level.
 */
@SuppressWarnings("unused")
public class ListenerUpdateRequest {

    /**
     * The auth token of the listener.
     */
    public String authToken;
    /**
     * The app device notification token used to send notifications to the device.
     */
    public String deviceNotificationId;
    /**
     * The OS version the device is running.
     */
    public String OSVersion = String.valueOf(Build.VERSION.SDK_INT);

    /**
     * The application data listener subscription data
     */
    public AppDataRequest appData;
}
