package com.pelvaro.mvpn.exception;

/** A failure of the micro VPN tunnel's API. */
public class MvpnException extends Exception {
    public MvpnException(String message) {
        super(message);
    }
}
