/*
 * AuthException subtype and the only one here that can also carry a cause, through its second
 * constructor, passed to AuthException.
 */
package com.pelvaro.authmanagerlite.exceptions;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class AuthRequestException extends AuthException {
    public static final Companion Companion = new Companion(null);

    public AuthRequestException(@NotNull String description) {super(description);}

    public AuthRequestException(@NotNull String description, @NotNull Throwable cause) {
        super(description, cause);
    }


    /**
     * Holds nothing; the marker constructor delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
