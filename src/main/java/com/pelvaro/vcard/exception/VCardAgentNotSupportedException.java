/*
 * Narrower not-supported error that only offers a message constructor.
 */
package com.pelvaro.vcard.exception;

public class VCardAgentNotSupportedException extends VCardNotSupportedException {
    public VCardAgentNotSupportedException(String errorMessage) {
        super(errorMessage);
    }
}
