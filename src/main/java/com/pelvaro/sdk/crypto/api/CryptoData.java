package com.pelvaro.sdk.crypto.api;

/** Encrypted bytes with the IV and salt they were made with. */
public class CryptoData {
    private byte[] bytes;
    private byte[] iv;
    private byte[] salt;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getIv() {
        return iv;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public byte[] getSalt() {
        return salt;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }
}
