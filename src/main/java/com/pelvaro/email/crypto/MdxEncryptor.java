/*
 * Encrypts through MDX's password-based encryption with 1024 iterations. The password is the
 * Base64 text of performHash(256, ...) over the identifier string for a key id, or over the raw
 * key seed. When no salt is given, each constructor fills a new 32-byte salt from MDX's random
 * source, and getSalt exposes it so the caller can store it for MdxDecryptor.
 */
package com.pelvaro.email.crypto;

import android.content.Context;
import android.util.Base64;

import com.pelvaro.email.crypto.CryptoFactory.Encryptor;
import com.pelvaro.mdx.sdk.MDXEncryption;

@Deprecated
public class MdxEncryptor extends CryptoBase implements Encryptor {
    private char[] keyChars;

    @Deprecated
    public MdxEncryptor(Context context, int keyIndex, byte[] salt) {
        super(context, keyIndex);

        keyChars = Base64.encodeToString(
                MDXEncryption.performHash(256, CryptoFactory.getIdentifier(context, keyIndex).getBytes()), 0)
                .toCharArray();

        if (salt == null) {
            salt = new byte[32];
            MDXEncryption.fillWithRandom(salt);
        }

        this.salt = salt;
    }

    public MdxEncryptor(Context context, byte[] keySeed, byte[] salt) {
        super(context, keySeed);

        keyChars = hashToChars(keySeed);

        if (salt == null) {
            salt = new byte[32];
            MDXEncryption.fillWithRandom(salt);
        }

        this.salt = salt;
    }

    private char[] hashToChars(byte[] seed) {
        return Base64.encodeToString(MDXEncryption.performHash(256, seed), 0).toCharArray();
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return MDXEncryption.PBEncrypt(data, salt, 1024, keyChars);
    }
}
