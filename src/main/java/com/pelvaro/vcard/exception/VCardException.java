/*
 * Root checked exception of the vCard package, with or without a message.
 */
package com.pelvaro.vcard.exception;

public class VCardException extends Exception {
    public VCardException() {
    }

    public VCardException(String errorMessage) {
        super(errorMessage);
    }
}
