/*
 * Abstract holder for the state shared by the encryptor and decryptor classes. A subclass fills
 * keyId (identifier-based keys) or keyMaterial (seed-based keys) through the constructor it calls,
 * and sets salt itself; callers read these through the getters so they can store what a matching
 * decryptor needs later.
 */
package com.pelvaro.email.crypto;

import android.content.Context;

public abstract class CryptoBase {
    protected int keyId; // Key Id of the encrypted data.
    protected byte[] salt; // The salt for encryption
    protected Context context;

    /**
     * Stays null when the key-id or context-only constructor was used.
     */
    protected byte[] keyMaterial; // The base key material for encryption.

    @Deprecated
    public CryptoBase(Context context, int keyId) {
        this.context = context;
        this.keyId = keyId;
    }

    @Deprecated
    public CryptoBase(Context context, byte[] keyMaterial) {
        this.context = context;
        this.keyMaterial = keyMaterial;
    }

    public CryptoBase(Context context) {
        this.context = context;
    }

    @Deprecated
    public int getKeyId() {
        return keyId;
    }

    @Deprecated
    public byte[] getSalt() {
        return salt;
    }



    public byte[] getKeyMaterial() {
        return keyMaterial;
    }
}
