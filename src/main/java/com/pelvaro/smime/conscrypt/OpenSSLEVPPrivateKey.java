package com.pelvaro.smime.conscrypt;

import java.security.PrivateKey;

/** The private key of an imported S/MIME credential, as the engines sign and decrypt with it. */
public class OpenSSLEVPPrivateKey {
    private final PrivateKey privateKey;

    public OpenSSLEVPPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }
}
