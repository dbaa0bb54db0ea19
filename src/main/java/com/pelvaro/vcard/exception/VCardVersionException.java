/*
 * Checked vCard error whose only constructor requires a message.
 */
package com.pelvaro.vcard.exception;

public class VCardVersionException extends VCardException {
    public VCardVersionException(String errorMessage) {
        super(errorMessage);
    }
}
