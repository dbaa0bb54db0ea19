/*
 * Decrypts with a standard javax PBE cipher (PBEWITHSHA-256AND256BITAES-CBC-BC), keyed by a
 * passphrase and salt with 1024 iterations, matching PbeEncryptor's setup. The cipher is built
 * once in the constructor and reused. Any setup failure is logged and leaves the cipher null,
 * after which decrypt returns null. The int constructor first turns a key id into its identifier
 * string through CryptoFactory.getIdentifier, then delegates to the string constructor.
 */
package com.pelvaro.email.crypto;

import android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.email.crypto.CryptoFactory.Decryptor;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Wrapper for a standard PBE Cipher.
 */
@Deprecated
public class PbeDecryptor extends CryptoBase implements Decryptor {
    private static String tag = "AppPBDecryptor";

    private Cipher cipher = null;

    /**
     * keyId is assigned after delegation because this(...) must come first, and the string
     * constructor only fills key material.
     */
    @Deprecated
    public PbeDecryptor(final Context context, final int keySeed, final byte[] salt) {
        this(context, CryptoFactory.getIdentifier(context, keySeed), salt);
        keyId = keySeed;
    }

    /**
     * Key material is the passphrase's bytes in the platform default charset. A null passphrase
     * leaves the cipher null, so every decrypt returns null.
     */
    public PbeDecryptor(final Context context, final String keySeeed, final byte[] salt) {
        super(context, keySeeed != null ? keySeeed.getBytes() : null);

        if (keySeeed != null) {
            boolean valid = false;
            try {
                this.salt = salt;

                // The salt and iteration count must equal those the encryptor used, since the
                // derived key depends on them.
                final PBEKeySpec keySpec = new PBEKeySpec(keySeeed.toCharArray(), this.salt, 1024, 32);
                final SecretKey sk = SecretKeyFactory.getInstance("PBEWITHSHA-256AND256BITAES-CBC-BC").generateSecret(keySpec);

                final PBEParameterSpec pbeSpec = new PBEParameterSpec(this.salt, 1024);

                cipher = Cipher.getInstance("PBEWITHSHA-256AND256BITAES-CBC-BC");
                cipher.init(Cipher.DECRYPT_MODE, sk, pbeSpec);
                valid = true;
            } catch ( final NoSuchAlgorithmException
                    | InvalidKeySpecException
                    | NoSuchPaddingException
                    | InvalidAlgorithmParameterException
                    | InvalidKeyException e
                    ) {
                LogHelper.error(tag,LogHelper.formatStackTrace(e));
            }

            // Clears a cipher that was created but whose init threw, so decrypt never uses a
            // half-set-up instance.
            if (!valid) {
                cipher = null;
            }
        }
    }

    /**
     * Turns the key bytes into passphrase characters through the platform default charset, the
     * same conversion PbeEncryptor's byte[] constructor applies.
     */
    public PbeDecryptor(final Context context, final byte[] keySeeed, final byte[] salt) {
        super(context, keySeeed);

        if (keySeeed != null) {
            initCipher(new String(keySeeed).toCharArray(), salt);
        }
    }

    /**
     * Repeats the string constructor's setup; the finally block clears the cipher on any failure.
     */
    private void initCipher(final char[] keySeed, final byte[] salt) {
        boolean valid = false;

        final PBEKeySpec keySpec = new PBEKeySpec(keySeed, salt, 1024, 32);

        try {
            final SecretKey sk = SecretKeyFactory.getInstance("PBEWITHSHA-256AND256BITAES-CBC-BC").generateSecret(keySpec);

            final PBEParameterSpec pbeSpec = new PBEParameterSpec(salt, 1024);

            cipher = Cipher.getInstance("PBEWITHSHA-256AND256BITAES-CBC-BC");
            cipher.init(Cipher.DECRYPT_MODE, sk, pbeSpec);
            valid = true;
        } catch (final NoSuchAlgorithmException
                | InvalidKeySpecException
                | NoSuchPaddingException
                | InvalidAlgorithmParameterException
                | InvalidKeyException e) {
            LogHelper.error(tag,LogHelper.formatStackTrace(e));
        } finally {
            if (!valid) {
                cipher = null;
            }
        }
    }

    /**
     * doFinal returns the cipher to its initialised state, so one instance can decrypt repeatedly.
     * A mismatched key or salt, or damaged input, typically surfaces as BadPaddingException or
     * IllegalBlockSizeException; these are logged and turned into a null result.
     */
    @Override
    public byte[] decrypt(final byte[] encryptedData) {
        if (cipher != null) {
            try {
                return cipher.doFinal(encryptedData);
            } catch (final IllegalBlockSizeException e) {
                LogHelper.error(tag,LogHelper.formatStackTrace(e));
            } catch (final BadPaddingException e) {
                LogHelper.error(tag,LogHelper.formatStackTrace(e));
            }
        }

        return null;
    }
}
