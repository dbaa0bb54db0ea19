/*
 * Throwable with a null message; it carries nothing beyond its type.
 */
package com.pelvaro.authmanagerlite.exceptions;

public final class AuthCancelledException extends Throwable {
    public AuthCancelledException() {
        super((String) null);
    }
}
