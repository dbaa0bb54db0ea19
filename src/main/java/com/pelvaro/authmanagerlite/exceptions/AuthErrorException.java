/*
 * Checked Throwable outside the AuthException hierarchy, holding just a message.
 */
package com.pelvaro.authmanagerlite.exceptions;

import org.jetbrains.annotations.NotNull;

public final class AuthErrorException extends Throwable {
    public AuthErrorException(@NotNull String message) {
        super(message);
    }

}
