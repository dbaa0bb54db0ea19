package com.pelvaro.mvpn.exception;

/** The call needs the network tunnel, and the tunnel is not running. */
public class NetworkTunnelNotStartedException extends MvpnException {
    public NetworkTunnelNotStartedException(String message) {
        super(message);
    }
}
