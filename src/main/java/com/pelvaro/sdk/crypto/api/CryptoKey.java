package com.pelvaro.sdk.crypto.api;

import java.security.Key;
import java.security.KeyPair;

/** A key (symmetric) or key pair held under an alias, and whether it was loaded from the key store. */
public class CryptoKey {
    private final String alias;
    private final Key key;
    private final KeyPair keyPair;
    private boolean fromKeyStore;

    public CryptoKey(String alias, Key key) {
        this.alias = alias;
        this.key = key;
        this.keyPair = null;
    }

    public CryptoKey(String alias, KeyPair keyPair) {
        this.alias = alias;
        this.key = null;
        this.keyPair = keyPair;
    }

    public Key getKey() {
        return key;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setFromKeyStore(boolean fromKeyStore) {
        this.fromKeyStore = fromKeyStore;
    }
}
