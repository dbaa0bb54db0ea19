/*
 * Checked Throwable holding a message and a cause, which may be null.
 */
package com.pelvaro.authmanagerlite.exceptions;

import org.jetbrains.annotations.NotNull;

public final class AuthCauseException extends Throwable {
    public AuthCauseException(@NotNull String message, Throwable cause) {
        super(message, cause);
    }

}
