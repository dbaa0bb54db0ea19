/*
 * Encrypts with the same javax PBE cipher and parameters as PbeDecryptor. A passphrase and salt
 * feed a 1024-iteration key spec and parameter spec, and the cipher is initialised once for
 * ENCRYPT_MODE. When no salt is supplied, an 8-byte random salt is generated and kept in the salt
 * field, which the caller must store for decryption. A failed setup leaves the cipher null, after
 * which encrypt returns null instead of throwing.
 */
package com.pelvaro.email.crypto;

import android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.email.crypto.CryptoFactory.Encryptor;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PbeEncryptor extends CryptoBase implements Encryptor {
    private static String tag = "AppPBEncryptor";

    private Cipher cipher = null;

    /**
     * keyId is assigned after delegation, so getKeyId returns the id passed in (1, 2 or 3 from
     * getIdentifierType) rather than 0.
     */
    @Deprecated
    public PbeEncryptor(Context context, int keySeed, byte[] salt) {
        this(context, CryptoFactory.getIdentifier(context, keySeed), salt);
        keyId = keySeed;
    }

    /**
     * Key material is stored as the passphrase's default-charset bytes before the cipher is built.
     */
    public PbeEncryptor(Context context, String keySeed, byte[] salt) {
        super(context, keySeed.getBytes());
        boolean valid = false;

        try {
            // If no salt is passed in, we should create a random one
            this.salt = (salt == null) ? generateSalt() : salt;

            final PBEKeySpec keySpec = new PBEKeySpec(keySeed.toCharArray(), this.salt,
                    1024, 32);
            final SecretKey sk = SecretKeyFactory.getInstance("PBEWITHSHA-256AND256BITAES-CBC-BC").generateSecret(keySpec);

            final PBEParameterSpec pbeSpec = new PBEParameterSpec(this.salt, 1024);

            cipher = Cipher.getInstance("PBEWITHSHA-256AND256BITAES-CBC-BC");
            cipher.init(Cipher.ENCRYPT_MODE, sk, pbeSpec);
            valid = true;
        } catch (final InvalidKeyException
                | NoSuchAlgorithmException
                | InvalidKeySpecException
                | NoSuchPaddingException
                | InvalidAlgorithmParameterException e) {
            LogHelper.error(tag,LogHelper.formatStackTrace(e));
        }
        // Clears a cipher that was created but whose init threw, so encrypt never uses it.
        if (!valid) {
            cipher = null;
        }
    }

    /**
     * The salt is chosen before the null-key check, so getSalt returns a salt even when the key is
     * null and no cipher exists.
     */
    public PbeEncryptor(Context context, byte[] keySeed, byte[] salt) {
        super(context, keySeed);

        this.salt = (salt == null) ? generateSalt() : salt;

        if (keySeed != null) {
            // The key bytes become passphrase characters through the platform default charset;
            // PbeDecryptor's byte[] constructor applies the same conversion.
            initCipher(new String(keySeed).toCharArray(), this.salt);
        }
    }

    private void initCipher(char[] keySeed, byte[] salt) {
        boolean valid = false;

        final PBEKeySpec keySpec = new PBEKeySpec(keySeed, salt, 1024, 32);

        try {
            final SecretKey sk = SecretKeyFactory.getInstance("PBEWITHSHA-256AND256BITAES-CBC-BC").generateSecret(keySpec);

            final PBEParameterSpec pbeSpec = new PBEParameterSpec(salt, 1024);

            cipher = Cipher.getInstance("PBEWITHSHA-256AND256BITAES-CBC-BC");
            cipher.init(Cipher.ENCRYPT_MODE, sk, pbeSpec);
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
     * Each call creates a new SHA1PRNG instance and fills 8 bytes; a missing algorithm is only
     * logged.
     */
    private byte[] generateSalt() {
        byte[] salt = new byte[8];
        try {
            SecureRandom rnd = SecureRandom.getInstance("SHA1PRNG");
            rnd.nextBytes(salt);
        }
        catch (NoSuchAlgorithmException nse) {
            LogHelper.error(tag, LogHelper.formatStackTrace(nse));
        }
        return salt;
    }

    /**
     * doFinal resets the cipher to its initialised state, so one instance can encrypt several
     * inputs, all with the same key and salt.
     */
    @Override
    public byte[] encrypt(byte[] data) {
        if (cipher != null) {
            try {
                return cipher.doFinal(data);
            } catch (IllegalBlockSizeException | BadPaddingException e) {
                LogHelper.error(tag,LogHelper.formatStackTrace(e));
            }
        }
        return null;
    }
}
