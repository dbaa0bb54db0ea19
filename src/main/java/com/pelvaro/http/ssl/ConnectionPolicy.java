package com.pelvaro.http.ssl;

/**
 * How the network stack reaches a server: through the gateway with the STA ticket, or directly.
 */
public final class ConnectionPolicy {

    public enum Route {
        STA,
        DIRECT
    }

    private ConnectionPolicy() {
    }
}
