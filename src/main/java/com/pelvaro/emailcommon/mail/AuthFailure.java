package com.pelvaro.emailcommon.mail;

/**
 * A failure of a mail operation (sign-in, sync, send, attachment) with its numeric code, which
 * {@code ErrorMessages} maps to a message: 1 I/O error, 5 authentication failed, 36 no connection, ...
 * 0 is an unspecified failure.
 */
public class AuthFailure extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public AuthFailure(int code) {
        super("Mail operation failed, code " + code);
        this.code = code;
    }

    public AuthFailure(int code, String message) {
        super(message);
        this.code = code;
    }

    public AuthFailure(String message) {
        this(0, message);
    }

    public AuthFailure(String message, Throwable cause) {
        super(message, cause);
        this.code = 0;
    }

    public int getCode() {
        return code;
    }

    public int getExceptionId() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }
}
