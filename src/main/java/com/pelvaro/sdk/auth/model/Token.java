package com.pelvaro.sdk.auth.model;

/** A token a sign-in result carries (a secondary token or the gateway's AAAC cookie). */
public abstract class Token {
    public abstract Token getToken();
}
