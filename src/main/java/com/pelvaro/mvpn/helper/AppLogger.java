package com.pelvaro.mvpn.helper;

import com.pelvaro.sdk.appcore.model.TunnelState;
import com.pelvaro.sdk.logging.api.Logger;

/** The micro-VPN's shared logger, and the tunnel state it starts from (and returns to on session expiry). */
public final class AppLogger {
    public static final Logger logger = Logger.getLogger("MVPN");

    private AppLogger() {
    }

    /** A stopped tunnel: no proxy, no listening socket. */
    public static TunnelState getDefaultTunnelState() {
        return TunnelState.builder().build();
    }
}
