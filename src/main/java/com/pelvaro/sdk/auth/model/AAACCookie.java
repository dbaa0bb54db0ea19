/*
 * Token holding one cookie string, with Lombok generating its accessors; getToken always throws
 * UnsupportedOperationException.
 */
package com.pelvaro.sdk.auth.model;

import lombok.Data;

@Data
public final class AAACCookie extends Token {

    private final String aaacCookie;

    public AAACCookie(String aaacCookie) {
        this.aaacCookie = aaacCookie;
    }

    @Override
    public Token getToken() {
        throw new UnsupportedOperationException("Method Not supported.");
    }
}
