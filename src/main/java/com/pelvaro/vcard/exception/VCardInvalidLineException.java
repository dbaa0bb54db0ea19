/*
 * Checked vCard error for a line that can't be used, with an optional message.
 */
package com.pelvaro.vcard.exception;

public class VCardInvalidLineException extends VCardException {
    public VCardInvalidLineException() {
    }

    public VCardInvalidLineException(String errorMessage) {
        super(errorMessage);
    }
}
