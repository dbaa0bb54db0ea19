package com.pelvaro.authmanagerlite.exceptions;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AuthFailureException extends Throwable {
    public AuthFailureException() {
        // Mask 1 marks the message as omitted, so the no-argument form yields message "".
        this(null, 1, null);
    }

    public AuthFailureException(String message) {
        super(message);
    }

    // Default-argument constructor: bit 0 of the mask means the message was omitted and becomes ""
    public AuthFailureException(String message, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : message);
    }
}
