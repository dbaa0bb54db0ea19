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

    private long context;

    /** The handle by which NativeCrypto's PKCS#7 calls take this key. */
    public synchronized long getContext() {
        if (context == 0L) {
            context = NativeCrypto.register(this);
        }
        return context;
    }
}
