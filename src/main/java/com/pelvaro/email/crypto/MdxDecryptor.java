/*
 * Decrypts data through MDX's password-based decryption. The password is the Base64 text (flags 0)
 * of performHash(256, ...) over either the identifier string for a key id or the raw key seed,
 * used with the given salt and 1024 iterations. This derivation, the Base64 flags and the
 * iteration count mirror MdxEncryptor.
 */
package com.pelvaro.email.crypto;

import android.content.Context;
import android.util.Base64;

import com.pelvaro.email.crypto.CryptoFactory.Decryptor;
import com.pelvaro.mdx.sdk.MDXEncryption;

/**
 * Wrapper around the MDX version of PBE decryption.
 */
@Deprecated
public class MdxDecryptor extends CryptoBase implements Decryptor {
    private char[] keyChars;

    @Deprecated
    public MdxDecryptor(Context context, int keyIndex, byte[] salt) {
        super(context, keyIndex);

        keyChars = Base64.encodeToString(
                MDXEncryption.performHash(256, CryptoFactory.getIdentifier(context, keyIndex).getBytes()), 0)
                .toCharArray();
        this.salt = salt;
    }

    public MdxDecryptor(Context context, byte[] keySeed, byte[] salt) {
        super(context, keySeed);

        keyChars = Base64.encodeToString(MDXEncryption.performHash(256, keySeed), 0).toCharArray();
        this.salt = salt;
    }

    @Override
    public byte[] decrypt(byte[] encryptedData) {
        return MDXEncryption.PBDecrypt(encryptedData, salt, 1024, keyChars);
    }
}
