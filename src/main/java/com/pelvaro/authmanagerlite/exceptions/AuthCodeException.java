/*
 * Checked exception under AuthException that carries only a description string.
 */
package com.pelvaro.authmanagerlite.exceptions;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class AuthCodeException extends AuthException {
    public static final Companion Companion = new Companion(null);

    public AuthCodeException(@NotNull String description) {
        super(description);
    }


    /**
     * Companion has no members; its public constructor takes a marker only to reach the private
     * one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
