package com.pelvaro.push.utils;

import android.content.Context;

import com.pelvaro.emailcommon.SetupError;

import java.io.IOException;

/**
 * The device id is read through SetupError from the file named below and cached for the life of
 * the process.
 */
public class DeviceUtils {

    /**
     * The file name that holds the device id for push notifications.
     */
    private static final String PUSH_DEVICE_FILE_NAME = "pushDeviceName";

    /**
     * Cached device id value.
     */
    private static String sDeviceId;

    /**
     * Synchronously get the device identifier
     */
    public synchronized static String getDeviceId( Context context ) throws IOException {
        //Store the generated device id as a global to avoid hitting on disk every time.
        if ( sDeviceId == null ) {
            // Only a non-null result is cached. If the read returns null, the next call reads the
            // file again. An IOException leaves the cache unset.
            sDeviceId = SetupError.getDeviceIdFromFile( context, PUSH_DEVICE_FILE_NAME );
        }
        return sDeviceId;
    }
}
