package com.pelvaro.mvpn.helper;

/** The in-app proxy of the running tunnel, as TunnelStateHelper keeps it. */
public interface MvpnProxy {
}
