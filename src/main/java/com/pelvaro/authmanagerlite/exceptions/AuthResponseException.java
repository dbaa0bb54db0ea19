/*
 * AuthException subtype constructed from a description string, with no cause argument.
 */
package com.pelvaro.authmanagerlite.exceptions;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class AuthResponseException extends AuthException {
    public static final Companion Companion = new Companion(null);

    public AuthResponseException(@NotNull String description) {
        super(description);
    }


    /**
     * Stateless companion; the marker constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
