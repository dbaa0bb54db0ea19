package com.pelvaro.mvpn.exception;

/** The app is not configured for the tunnel (not in SDK mode). */
public class ClientConfigurationException extends MvpnException {
    public ClientConfigurationException(String message) {
        super(message);
    }
}
