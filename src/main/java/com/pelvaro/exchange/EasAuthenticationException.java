package com.pelvaro.exchange;

import java.io.IOException;

/** The server refused the account's credentials (HTTP 401/403) during a command. */
public class EasAuthenticationException extends IOException {
    public EasAuthenticationException() {
        super("Exchange authentication failed");
    }
}
