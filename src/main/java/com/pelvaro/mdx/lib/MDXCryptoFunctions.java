/*
 * Provides random bytes, hashes and password-based AES for the managed-app layer. One SecureRandom
 * is created lazily by init, which fillWithRandom and isCryptoSupported call first, so callers
 * need no setup step. PBEncrypt and PBDecrypt share deriveKey and one layout: a 16-byte IV
 * followed by the CBC ciphertext. Security-provider failures are logged and returned as null
 * rather than thrown.
 */
package com.pelvaro.mdx.lib;

import com.pelvaro.mdx.plugins.Logging;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The managed-app layer's crypto calls (the SDK reaches them by reflection): hashes, random bytes
 * and password-based encryption, on the platform's providers.
 */
public class MDXCryptoFunctions {

    /**
     * Equals the AES block size; PBDecrypt reads exactly this many leading bytes back as the IV.
     */
    private static final int IV_LENGTH = 16;
    private static volatile SecureRandom random;

    /**
     * Synchronized so two first callers cannot both create a generator; the volatile field lets
     * later callers see it without the lock.
     */
    public static synchronized void init() {
        if (random == null) {
            random = new SecureRandom();
        }
    }

    public static boolean isCryptoSupported() {
        // Because init always sets the field when it returns normally, this answers true.
        init();
        return random != null;
    }

    public static boolean fillWithRandom(byte[] dest) {
        if (dest == null) {
            return false;
        }
        init();
        random.nextBytes(dest);
        return true;
    }

    /** alg names the hash by its size in bits (1 for SHA-1, 5 for MD5); null for another or on failure. */
    public static byte[] performHash(int alg, byte[] dataToHash) {
        String name;
        // Examples: 256 gives "SHA-256", both 1 and 160 give "SHA-1", and 2 returns null.
        switch (alg) {
            case 1:
            case 160:
                name = "SHA-1";
                break;
            case 5:
                name = "MD5";
                break;
            case 224:
            case 256:
            case 384:
            case 512:
                name = "SHA-" + alg;
                break;
            default:
                return null;
        }
        // An unknown alg already returned null, so the data is checked only once a digest name is
        // chosen.
        if (dataToHash == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance(name).digest(dataToHash);
        } catch (GeneralSecurityException e) {
            Logging.getPlugin().Error("MDX-Crypto", "No " + name + " digest", e);
            return null;
        }
    }

    /** AES with a key derived from the password and salt; the random IV leads the result. */
    public static byte[] PBEncrypt(byte[] dataToEncrypt, byte[] salt, int iterationCount, char[] password) {
        if (dataToEncrypt == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            fillWithRandom(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, deriveKey(salt, iterationCount, password), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(dataToEncrypt);
            // The IV is copied first and the ciphertext after it; for example, 20 data bytes pad
            // to 32, giving a 48-byte result.
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, result, IV_LENGTH, body.length);
            return result;
        } catch (GeneralSecurityException e) {
            Logging.getPlugin().Error("MDX-Crypto", "PBEncrypt failed", e);
            return null;
        }
    }

    public static byte[] PBDecrypt(byte[] dataToDecrypt, byte[] salt, int iterationCount, char[] password) {
        if (dataToDecrypt == null || dataToDecrypt.length < IV_LENGTH) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, deriveKey(salt, iterationCount, password),
                    new IvParameterSpec(dataToDecrypt, 0, IV_LENGTH));
            // Decrypts only what follows the IV; a wrong password or salt usually surfaces as a
            // padding failure, logged and turned into null.
            return cipher.doFinal(dataToDecrypt, IV_LENGTH, dataToDecrypt.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            Logging.getPlugin().Error("MDX-Crypto", "PBDecrypt failed", e);
            return null;
        }
    }

    private static SecretKeySpec deriveKey(byte[] salt, int iterationCount, char[] password) throws GeneralSecurityException {
        // Iteration counts of zero or below become 1, which PBEKeySpec accepts; 256 bits yields a
        // 32-byte AES-256 key.
        PBEKeySpec spec = new PBEKeySpec(password, salt, Math.max(1, iterationCount), 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
