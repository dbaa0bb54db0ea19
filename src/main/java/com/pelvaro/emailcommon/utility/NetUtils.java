package com.pelvaro.emailcommon.utility;

import com.pelvaro.LogHelper;

/** Bookkeeping of the local ports the loopback proxy serves. */
public final class NetUtils {
    private static final String TAG = "NetUtils";

    private NetUtils() {
    }

    /**
     * Releases a client's local port once both of its sockets are closed: the platform frees the
     * port with the socket, so what is left is noting its release.
     */
    public static void closePort(int port) {
        LogHelper.debug(TAG, "Released client port " + port);
    }
}
