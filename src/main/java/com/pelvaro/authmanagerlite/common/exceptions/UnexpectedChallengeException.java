package com.pelvaro.authmanagerlite.common.exceptions;

/** An auth challenge came with a reason the token repository does not handle. */
public class UnexpectedChallengeException extends AMLException {
    public UnexpectedChallengeException(String message) {
        super(message);
    }
}
