package com.pelvaro.emailcommon.mail;

/** The state flags a stored message can carry. */
public enum MessageFlag {
    SEEN,
    ANSWERED,
    FLAGGED
}
