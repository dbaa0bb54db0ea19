/*
 * Builds a user-agent string and caches it in a static field for the life of the process.
 */
package com.pelvaro.sdk.mamservices.internal.network;

import android.os.Build;

public class UserAgent {
    private static String cachedUserAgent;

    public static String getUserAgent(boolean managed) {
        // Only the first call's managed flag shapes the cached string, and later calls return it
        // unchanged.
        if (cachedUserAgent == null) {
            cachedUserAgent = buildUserAgent(managed);
        }
        return cachedUserAgent;
    }

    private static String buildUserAgent(boolean managed) {
        StringBuilder ua = new StringBuilder();
        // The result reads like "SampleClient/21.3.5 Android/<release> <display> VpnCapable
        // X1Class", with two more tokens appended when managed is true.
        ua.append("SampleClient/").append("21.3.5");
        ua.append(" ").append("Android/").append(Build.VERSION.RELEASE);
        ua.append(" ").append(Build.DISPLAY);
        ua.append(" ").append("VpnCapable");
        ua.append(" ").append("X1Class");
        if (managed) {
            ua.append(" ").append("CWACapable");
            ua.append(" ").append("AndroidManagement");
        }
        return ua.toString();
    }


}
