package com.pelvaro.smime.conscrypt;

import java.security.interfaces.RSAPublicKey;

/** An RSA public key as the certificate details screen prints it. */
public class OpenSSLRSAPublicKey {
    private final RSAPublicKey key;

    public OpenSSLRSAPublicKey(RSAPublicKey key) {
        this.key = key;
    }

    /** The modulus in hex, bytes separated by colons. */
    public String printModulus() {
        return OpenSSLX509Certificate.toHex(key.getModulus().toByteArray());
    }

    public String printExponent() {
        return key.getPublicExponent().toString();
    }

    public String printBitCount() {
        return Integer.toString(key.getModulus().bitLength());
    }
}
