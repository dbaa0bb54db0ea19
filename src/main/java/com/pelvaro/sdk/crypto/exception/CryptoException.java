package com.pelvaro.sdk.crypto.exception;

/** Failure of an encryption, decryption or key operation of the crypto API. */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
