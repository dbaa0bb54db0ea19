package com.pelvaro.authmanagerlite.common.exceptions;

/** A server document could not be parsed. */
public class ParsingException extends AMLException {
    public ParsingException(String message) {
        super(message);
    }
}
