/*
 * Checked Throwable outside AuthException that keeps only the given message.
 */
package com.pelvaro.authmanagerlite.exceptions;

import org.jetbrains.annotations.NotNull;

public final class AuthMessageException extends Throwable {
    public AuthMessageException(@NotNull String message) {
        super(message);
    }

}
