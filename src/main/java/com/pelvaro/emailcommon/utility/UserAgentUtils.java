package com.pelvaro.emailcommon.utility;

import com.pelvaro.mvpn.gateway.ConnectionParams;

/** The part a tunnelled web view adds to its user agent. */
public final class UserAgentUtils {
    private UserAgentUtils() {
    }

    /** The user agent suffix the tunnel's gateway handed over; empty while no tunnel is up. */
    public static String getUserAgentSuffix() {
        ConnectionParams params = ConnectionParams.getInstance();
        return params == null ? "" : params.getUserAgentSuffix();
    }
}
