/*
 * AuthException subtype whose single constructor passes a description up unchanged.
 */
package com.pelvaro.authmanagerlite.exceptions;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class AuthTokenException extends AuthException {
    public static final Companion Companion = new Companion(null);

    public AuthTokenException(@NotNull String description) {
        super(description);
    }


    /**
     * Holds nothing; its marker constructor delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
