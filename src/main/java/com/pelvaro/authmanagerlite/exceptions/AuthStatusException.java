/*
 * Throwable with a null message that keeps an int statusCode in a private final field.
 */
package com.pelvaro.authmanagerlite.exceptions;

public final class AuthStatusException extends Throwable {
    public AuthStatusException(int statusCode) {
        super((String) null);
        this.statusCode = statusCode;
    }

    private final int statusCode;

}
