/*
 * Checked vCard error for unsupported input, with an optional message.
 */
package com.pelvaro.vcard.exception;

public class VCardNotSupportedException extends VCardException {
    public VCardNotSupportedException() {
    }

    public VCardNotSupportedException(String errorMessage) {
        super(errorMessage);
    }
}
