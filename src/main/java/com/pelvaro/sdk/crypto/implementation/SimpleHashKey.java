package com.pelvaro.sdk.crypto.implementation;

import java.security.Key;

/**
 *
 * Simple Key Implementation
 * <p>
 * The raw byte array is provided as the key.
 * </p>
 * <p>
 * @see java.security.Key
 *
 */
public class SimpleHashKey implements Key {

    private byte[] keyBytes;

    /**
     * Constructor
     * @param key raw byte array
     */
    public SimpleHashKey(byte key[]) {
        // The array is stored by reference, so later changes by the caller show through getEncoded
        // and toCharArray.
        this.keyBytes = key;
    }

    /**
     * Convert byte array to char array
     * @return array of char
     */
    public char[] toCharArray() {
        char result[] = new char[keyBytes.length];

        for (int i=0;i<keyBytes.length;i++) {
            // Bytes widen with sign extension, so 0x80 becomes char 0xFF80, not 0x0080; only
            // values from 0 to 0x7F map one to one.
            result[i] = (char) keyBytes[i];
        }

        return result;
    }

    /**
     * Return the standard algorithm name for this key [optional]
     * <p>
     * Always return "SimpleHashKeyAlgorithm"
     *
     * @return the name of the algorithm
     */
    @Override
    public String getAlgorithm() {
        return "SimpleHashKeyAlgorithm";
    }


    /**
     * Return the key in its primary encoding format or null if this key format not supported
     * <p>
     * Primary encoding format for a key is the byte array which
     * is provided in SimpleHashKey() constructor
     *
     * @return the encoded key, or null if the key cannot be encoded
     */
	@Override
	public byte[] getEncoded() {
		// This returns the internal array itself, so a caller that modifies it changes this key.
		return this.keyBytes;
	}

	/**
	 * Returns the name of the primary encoding format of this key or null if this key format not supported
	 * <p>
	 * Always return null
	 *
	 * @return the primary encoding name , or null if this key doesn't support encoding
	 */
	@Override
	public String getFormat() {
		return null;
	}
}
