/*
 * Throwable with a null message that carries no data beyond its type.
 */
package com.pelvaro.authmanagerlite.exceptions;

public final class AuthUnknownException extends Throwable {
    public AuthUnknownException() {
        super((String) null);
    }
}
