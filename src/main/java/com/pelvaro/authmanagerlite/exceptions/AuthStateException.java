/*
 * Checked Throwable, not an AuthException, that stores only a message.
 */
package com.pelvaro.authmanagerlite.exceptions;

import org.jetbrains.annotations.NotNull;

public final class AuthStateException extends Throwable {
    public AuthStateException(@NotNull String message) {
        super(message);
    }

}
