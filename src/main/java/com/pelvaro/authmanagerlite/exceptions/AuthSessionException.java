/*
 * AuthException subtype carrying a description only, created through a single constructor.
 */
package com.pelvaro.authmanagerlite.exceptions;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class AuthSessionException extends AuthException {
    public static final Companion Companion = new Companion(null);

    public AuthSessionException(@NotNull String description) {
        super(description);
    }


    /**
     * No state; the marker constructor forwards to the private constructor.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
