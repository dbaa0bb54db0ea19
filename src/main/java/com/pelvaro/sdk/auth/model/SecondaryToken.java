/*
 * Token wrapping one string, which toString returns unchanged; getToken always throws
 * UnsupportedOperationException.
 */
package com.pelvaro.sdk.auth.model;

import java.io.Serializable;

public class SecondaryToken extends Token implements Serializable {

    private String value;

    public SecondaryToken(String value) {
        this.value = value;
    }

    @Override
    public Token getToken() {
        throw new UnsupportedOperationException("Method not supported.");
    }

    @Override
    public String toString() {
        // Returns null, not the text "null", when built with null.
        return value;
    }
}
