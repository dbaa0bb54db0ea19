/*
 * Builds the encryptors and decryptors used for stored credentials, and holds the random source
 * for new keys. Each legacy factory method calls isEncryptionAvailable, choosing the MDX-backed
 * class when the app is wrapped or managed and MDX supports encryption, and the javax PBE class
 * otherwise. A key comes either from a fresh 32-byte random key (newEncryptor, newDecryptor) or
 * from a device identifier that getIdentifierType picks and getIdentifier resolves
 * (newIdentifiedEncryptor, newDecryptorById). The nested EncryptedValue, CredentialParams and
 * OldCredentialParams each encrypt a string and keep what the matching decryptor needs: key
 * material, salt or key id.
 */
package com.pelvaro.email.crypto;

import android.content.Context;
import android.provider.Settings;

import com.pelvaro.LogHelper;
import com.pelvaro.ctxandroidsdk.CtxObfuscationHelper;
import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mdx.sdk.MDXEncryption;
import com.pelvaro.mdx.sdk.MDXProvider;
import com.pelvaro.sdk.appcore.model.MdxWorx;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

public class CryptoFactory {
    private static final String tag = "com.pelvaro.email.f.k";
    @Deprecated
    private static final int PPS_IDENTIFIER = 0;
    @Deprecated
    private static final int DEFAULT_IDENTIFIER = 1;
    @Deprecated
    private static final int UDID_IDENTIFIER = 2;
    @Deprecated
    private static final int INTERNAL_IDENTIFIER = 3;
    /**
     * Created lazily by generateRandomKey on its first non-MDX call, then reused by later calls.
     */
    private static SecureRandom random = null;

    /**
     * Maps a key id to the string used as the key seed. 1 gives ANDROID_ID; 2 gives the UDID, with
     * null turned into an empty string; 3 gives a fixed built-in value; 0 or any other value
     * returns null. Encryption and decryption both resolve the stored id here.
     */
    @Deprecated
    public static String getIdentifier(Context context, int type) {
        String id = null;
        switch(type) {
        case DEFAULT_IDENTIFIER:
            id = Settings.Secure.getString(citrix.android.content.Context.getContentResolver(context), Settings.Secure.ANDROID_ID);
            break;
        case UDID_IDENTIFIER:
            id = CommonUtils.getUdid(context);
            if (id == null) {
                id = "";
            }
            break;
        case INTERNAL_IDENTIFIER:
            // Fixed fallback identifier
            id = CtxObfuscationHelper.unobfuscateSecret("p%4:Uejf$41?NS^}%,3QY\\|p2@@RUciz=1O{,:s6@:tfk{{14BG[qo}/4HZjhv'-lyV]x{>@>Rhft1.");
            break;
        case PPS_IDENTIFIER:
            default:
        }
        return id;
    }

    /**
     * Tries the sources in the order ANDROID_ID, UDID, fixed value, so the result is 1, 2 or 3 and
     * never 0. The returned number becomes the stored key id and is later passed back to
     * getIdentifier.
     */
    @Deprecated
    private static int getIdentifierType(Context context) {
        String id = Settings.Secure.getString(citrix.android.content.Context.getContentResolver(context), Settings.Secure.ANDROID_ID);
        if (id != null) {
            return DEFAULT_IDENTIFIER;
        }
        id = CommonUtils.getUdid(context);
        if (id != null) {
            return UDID_IDENTIFIER;
        }
        // Default (So we can actually return something)
        return INTERNAL_IDENTIFIER;
    }

    /**
     * Each call yields a new 32-byte key.
     */
    private static byte[] createDefaultKey(Context context) {
        return generateRandomKey(context);
    }

    /**
     * Interface for all encryptors.
     */
    public interface Encryptor {
        public byte[] encrypt(byte[] data);
        public byte[] getSalt();
        /**
         * getSalt and getKeyMaterial return what must be stored with the cipher text to rebuild
         * the key; getKeyId does the same for identifier-based keys.
         */
        public byte[] getKeyMaterial();
        @Deprecated
        public int getKeyId();
    }

    /**
     * Interface for decryptor.
     */
    public interface Decryptor {
        public byte[] decrypt(byte[] encryptedData);
    }

    /**
     * Holds the cipher text and key material of an encrypted credential.
     */
    public static class EncryptedValue {
        private byte[] cipherText;
        private byte[] keyMaterial;

        /**
         * Encrypts the credential's UTF-8 bytes with a passphrase encryptor built from the seed,
         * and keeps the cipher text and the encryptor's key material. If encrypt returns null,
         * both fields stay null, so callers must check getCipherText. The plaintext byte copy is
         * zeroed afterwards whether or not encryption succeeded.
         */
        public static EncryptedValue encrypt(final Context context, final String credential,
                                             final String seed) {
            final EncryptedValue result = new EncryptedValue();

            final byte[] textBytes = credential.getBytes(StandardCharsets.UTF_8);
            if (textBytes != null) {

                final Encryptor encryptor = CryptoFactory.newPassphraseEncryptor(context, seed);
                final byte[] cipherText = encryptor.encrypt(textBytes);
                if (cipherText != null) {
                    result.cipherText = cipherText;
                    result.keyMaterial = encryptor.getKeyMaterial();
                }

                // Clear out the plaintext bytes
                Arrays.fill(textBytes, (byte)0);
            }

            return result;
        }

        public byte[] getCipherText() {
            return cipherText;
        }

        public byte[] getKeyMaterial() {
            return keyMaterial;
        }
    }

    /**
     * Holds the cipher text, salt and key material of an encrypted credential.
     */
    @Deprecated
    public static class CredentialParams {
        private byte[] cipherText;
        private byte[] salt;
        private byte[] keyMaterial;

        /**
         * The seed is passed to newEncryptor as the salt, while the key itself is a fresh random
         * 32-byte key. Cipher text, salt and key material must all be stored to decrypt through
         * newDecryptor. A null seed makes the encryptor generate a random salt (32 bytes on the
         * MDX path, 8 on the PBE path), which getSalt then returns.
         */
        public static CredentialParams encrypt(final String credential, final byte[] seed) {
            CredentialParams result = new CredentialParams();

            try {
                final byte[] textBytes = credential.getBytes("UTF-8");
                if (textBytes != null) {

                    final Encryptor encryptor = newEncryptor(Email.getAppContext(), seed);
                    final byte[] cipherText = encryptor.encrypt(textBytes);
                    if (cipherText != null) {
                        result.cipherText = cipherText;
                        result.salt = encryptor.getSalt();
                        result.keyMaterial = encryptor.getKeyMaterial();
                    }

                    // Clear out the plaintext bytes
                    Arrays.fill(textBytes, (byte)0);
                }
            } catch (final UnsupportedEncodingException e) {
                LogHelper.error("Secure Mail", "UnsupportedEncodingException occurred while making CredentialParams");
            }
            return result;
        }

        public byte[] getCipherText() {
            return cipherText;
        }

        public byte[] getSalt() {
            return salt;
        }

        public byte[] getKeyMaterial() {
            return keyMaterial;
        }
    }

    /**
     * Holds the cipher text, key id and salt of a credential encrypted with an identifier-based key.
     */
    @Deprecated
    public static class OldCredentialParams {
        private byte[] cipherText;
        private byte[] salt;
        private int keyId = 0;

        /**
         * Works like CredentialParams.encrypt, except the key comes from the device identifier
         * picked by getIdentifierType. Only the key id (1, 2 or 3) and the salt are kept, not key
         * material, and newDecryptorById rebuilds the key from these two. If encryption returns
         * null, keyId stays 0 and the other fields stay null.
         */
        public static OldCredentialParams encrypt(final String credential, final byte[] seed) {
            OldCredentialParams result = new OldCredentialParams();
            try {
                final byte[] textBytes = credential.getBytes("UTF-8");
                if (textBytes != null) {
                    final Encryptor encryptor = newIdentifiedEncryptor(Email.getAppContext(), seed);
                    final byte[] cipherText = encryptor.encrypt(textBytes);
                    if (cipherText != null) {
                        result.cipherText = cipherText;
                        result.keyId = encryptor.getKeyId();
                        result.salt = encryptor.getSalt();
                    }

                    // Clear out the plaintext bytes
                    Arrays.fill(textBytes, (byte)0);
                }
            } catch (final UnsupportedEncodingException e) {
                LogHelper.error("Secure Mail", "UnsupportedEncodingException occurred while making OldCredentialParams");
            }
            return result;
        }

        public byte[] getSalt() {
            return salt;
        }

        public int getKeyId() {
            return keyId;
        }

        public byte[] getCipherText() {
            return cipherText;
        }
    }

    /**
     * Creates an encryptor from a passphrase seed.
     */
    public static Encryptor newPassphraseEncryptor(final Context context, final String seed) {
        final Encryptor encryptor = new AesEncryptor(context, seed);
        return encryptor;
    }

    /**
     * Builds an AesDecryptor from stored key material and an alias; SecretKeyCache decrypts
     * through it.
     */
    public static Decryptor newKeyedDecryptor(final Context context, final byte[] keyMaterial, final String alias) {
        final Decryptor decryptor = new AesDecryptor(context, keyMaterial, alias);
        return decryptor;
    }

    /**
     * Creates an encryptor with a random key.
     */
    @Deprecated
    public static Encryptor newEncryptor(final Context context, final byte[] seed) {
        // Both branches get their key from createDefaultKey, which runs the same availability
        // check again to choose the random source.
        if (isEncryptionAvailable(context)) {
            final Encryptor encryptor = new MdxEncryptor(context, createDefaultKey(context), seed);
            return encryptor;
        } else {
            final Encryptor encryptor = new PbeEncryptor(context, createDefaultKey(context), seed);
            return encryptor;
        }
    }

    /**
     * Creates a decryptor for the given key material.
     *
     */
    @Deprecated
    public static Decryptor newDecryptor(final Context context, final byte[] keyMaterial, final byte[] salt) {
        // The class chosen here follows the current result of the check that newEncryptor used;
        // nothing stored with the data records which branch encrypted it.
        if (isEncryptionAvailable(context)) {
            return new MdxDecryptor(context, keyMaterial, salt);
        } else {
            return new PbeDecryptor(context, keyMaterial, salt);
        }
    }

    /*
     * Creates an encryptor keyed by a device identifier.
     */
    @Deprecated
    public static Encryptor newIdentifiedEncryptor(final Context context, final byte[] salt) {
        // The identifier type is resolved here and passed as the key id. The encryptor maps it
        // back to a string through getIdentifier, and getKeyId returns it for storage.
        final int identifier = CryptoFactory.getIdentifierType(context);
        if(isEncryptionAvailable(context)) {
            return new MdxEncryptor(context, identifier, salt);
        } else {
            return new PbeEncryptor(context, identifier, salt);
        }
    }

    /*
     * Creates a decryptor keyed by a device identifier.
     */
    @Deprecated
    public static Decryptor newDecryptorById(final Context context, final int identifier, final byte[] salt) {
        if(isEncryptionAvailable(context)) {
            return new MdxDecryptor(context, identifier, salt);
        } else {
            return new PbeDecryptor(context, identifier, salt);
        }
    }

    /**
     * Differs from newDecryptorById only on the MDX path, where MdxSha1Decryptor derives the
     * password with SHA-1 instead of performHash(256, ...). The PBE path is identical.
     */
    @Deprecated
    public static Decryptor newSha1DecryptorById(final Context context, final int identifier, final byte[] salt) {
        if(isEncryptionAvailable(context)) {
            return new MdxSha1Decryptor(context, identifier, salt);
        } else {
            return new PbeDecryptor(context, identifier, salt);
        }
    }

    /**
     * True only when the app is MDX-wrapped or managed and MDX reports encryption support. An
     * unwrapped, unmanaged app gets false without MDX being asked.
     */
    private static boolean isEncryptionAvailable(Context context) {
        boolean result;
        if (MDXProvider.isThisAppWrapped(context) || MdxWorx.isManaged()) {
            // If there is a failure detected in the MDX SDK, log the fact.
            result = MDXEncryption.isEncryptionSupported();
            if (!result) {
                LogHelper.error(tag, "Encryption is not supported on this device by MDX");
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns 32 random bytes: from MDX when encryption is available, and otherwise from the
     * shared SecureRandom. That SecureRandom prefers SHA1PRNG and falls back to the platform
     * default when that algorithm is missing.
     */
    public static byte[] generateRandomKey(Context context) {
        byte[] result = new byte[32];
        if (CryptoFactory.isEncryptionAvailable(context)) {
            MDXEncryption.fillWithRandom(result);
        } else {
            if ( random == null ) {
                try {
                    random = SecureRandom.getInstance("SHA1PRNG");
                } catch (final NoSuchAlgorithmException e) {
                    random = new SecureRandom();
                }
            }

            random.nextBytes(result);
        }
        return result;
    }
}
