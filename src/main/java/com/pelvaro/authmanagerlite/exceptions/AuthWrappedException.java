/*
 * Checked Throwable pairing a message with a required underlying error as its cause.
 */
package com.pelvaro.authmanagerlite.exceptions;

import org.jetbrains.annotations.NotNull;

public final class AuthWrappedException extends Throwable{
    public AuthWrappedException(@NotNull String message, @NotNull Throwable error){
        super(message, error);
    }
}
