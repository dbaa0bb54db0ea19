/*
 * Produces a hashed hardware identifier for the device and caches it in a static field. On first
 * use, getDeviceId tries ANDROID_ID, then the telephony device ID, then Build.SERIAL. It hashes
 * the first usable value through CryptoAPI.
 */
package com.pelvaro.sdk.appcore.implementation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvaro.sdk.crypto.api.CryptoAPI;
import com.pelvaro.sdk.crypto.exception.CryptoException;
import com.pelvaro.sdk.logging.api.Logger;

/**
 * This class is used to compute the HW identifiers of the device.
 * We use the device ID as possible identifier for the device
 */
public class DeviceIdentifier {
    private static final Logger logger = Logger.getLogger("MDX-LDIdentifyInfo");

    /**
     * Only a non-empty result sticks; an empty string from resolution is recomputed on the next
     * getDeviceId call.
     */
    private static String deviceIdCache = null;
    // This is the string used to initialize the customer label value
    private static String customerLabel = "Managed-customer";

    public static synchronized String getCustomerLabel() {
        return customerLabel;
    }

    /**
     * Synchronized on the class, so concurrent first calls resolve only once. A null context
     * throws IllegalStateException only while nothing is cached.
     */
    public static synchronized String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceIdCache))
            deviceIdCache = resolveDeviceId(context);
        return deviceIdCache;
    }

    private static String resolveDeviceId(Context context) {
        if (context == null) {
            throw new IllegalStateException("getLDDeviceId requires a Context");
        }
        return computeHashedDeviceId(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String computeHashedDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(citrix.android.content.Context.getContentResolver(context),
                Settings.Secure.ANDROID_ID);
        // An empty ID or this one fixed value counts as unusable and falls through to the
        // telephony ID.
        if (TextUtils.isEmpty(deviceId) ||
                "9774d56d682e549c".equals(deviceId)) {
            try {
                TelephonyManager mgr = ((TelephonyManager) citrix.android.content.Context.getSystemService(context,
                        Context.TELEPHONY_SERVICE));
                if (mgr != null) {
                    deviceId = mgr.getDeviceId();
                }
            } catch (Exception e) {
                // Any exception is only logged; deviceId keeps its earlier value and the
                // Build.SERIAL check runs next.
                logger.debug1("Error in TelephonyManager.getLDDeviceId().", e);
            }
        }

        if (TextUtils.isEmpty(deviceId) ||
                "9774d56d682e549c".equals(deviceId)) {
            deviceId = Build.SERIAL;
        }

        // When no source gives a value, the caller gets an empty string and no hash is attempted.
        if (TextUtils.isEmpty(deviceId))
            return "";

        // Create crypto hash value from the deviceId and return the same
        try {
            return CryptoAPI.getInstance(context, CryptoAPI.CryptoType.CITRIX_CRYPTO).getHashValue(deviceId);
        } catch (CryptoException cryptoException) {
            // A hashing failure also yields an empty string, so the failure is never cached.
            logger.critical("Failed to generate crypto hash of deviceId");
            return "";
        }
    }
}
