package com.pelvaro.emailcommon.mail;

/**
 * A failure of a mail store or sender; callers catch it as the {@link AuthFailure} it is.
 */
public class MessagingException extends AuthFailure {

    private static final long serialVersionUID = 1L;

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }

    public MessagingException(int code, String message) {
        super(code, message);
    }
}
