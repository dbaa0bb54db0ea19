/*
 * An IOException carrying a stage label, read through getReason, since getMessage stays null.
 */
package com.pelvaro.mvpn.mitm;

import java.io.IOException;

public class SessionExpiredException extends IOException {
    private String reason = null;
    public SessionExpiredException(String st) {
        reason = st;
    }
    public String getReason() {
        return reason;
    }
}
