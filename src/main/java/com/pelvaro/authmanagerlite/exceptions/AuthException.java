/*
 * Base checked exception for several Auth subclasses, with a message-only constructor and a
 * message-plus-cause constructor.
 */
package com.pelvaro.authmanagerlite.exceptions;

import org.jetbrains.annotations.NotNull;

public class AuthException extends Exception {
    public AuthException(@NotNull String description) {
        super(description);
    }

    public AuthException(@NotNull String description, @NotNull Throwable cause) {
        super(description, cause);
    }
}
