package com.pelvaro.mvpn.api;

/**
 * Outcome of a tunnel start or of the tunnel's session, sent to the app as a Message's "what"
 * value (getValue) and read back with fromId.
 */
public enum ResponseStatusCode {
    START_TUNNEL_SUCCESS(0),
    START_TUNNEL_FAILED(1),
    TUNNEL_ALREADY_RUNNING(2),
    SESSION_EXPIRED(3),
    FOUND_LEGACY_MODE(4),
    FOUND_NON_WEBSSO_MODE(5),
    FOUND_NON_MANAGED_APP(6),
    NO_NETWORK_CONNECTION(7),
    APP_LOCKED(8);

    private final int value;

    ResponseStatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a value that names no status. */
    public static ResponseStatusCode fromId(int id) {
        for (ResponseStatusCode code : values()) {
            if (code.value == id) {
                return code;
            }
        }
        return null;
    }
}
