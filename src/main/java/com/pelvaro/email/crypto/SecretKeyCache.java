package com.pelvaro.email.crypto;

import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.email.crypto.CryptoFactory.Decryptor;

import java.io.UnsupportedEncodingException;

/**
 * Cached plaintexts are held in memory as Strings for as long as they remain among the most
 * recently used entries.
 */
public class SecretKeyCache {
    private static String tag = "SecretKeyLRUCache";
    private LruCache<String, String> cache;

    /** Default Constructor, default size is 3 element**/
    public SecretKeyCache() {
        // Keeps at most three entries, evicting the least recently used.
        this.cache = new LruCache<>(3);
    }

    public SecretKeyCache(int cacheSize) {
        this.cache = new LruCache<>(cacheSize);
    }

    /**
     * Decrypts the cipher with the given key material, looking the result up in the cache first
     * and caching non-empty results.
     *
     * @param cipher (Encrypted) cipher in byte array.
     * @param keyMaterial key material for the decryptor.
     * @param salt alias passed to the decryptor.
     * @return the decrypted text, or null if the cipher or key material is missing or decryption fails.
     */
    public String decryptWithCache(byte[] cipher, byte[] keyMaterial, String salt) {
        String plainText = null;

        // Empty key material is treated as missing, so nothing is decrypted or cached.
        if (cipher != null && keyMaterial != null && keyMaterial.length > 0) {
            // The cache key is the combination of base64-key-material & base64-cipher
            String cacheKey = toBase64(keyMaterial) + toBase64(cipher);

            // Locking the whole lookup-decrypt-put sequence stops two threads from decrypting the
            // same entry at once, at the cost of serialising every decryption.
            synchronized (cache) {
                plainText = cache.get(cacheKey);
                if ( plainText == null ){
                    plainText = decryptToString(
                            cipher,
                            CryptoFactory.newKeyedDecryptor(
                                    Email.getAppContext(),
                                    keyMaterial,
                                    salt)
                    );
                    // LruCache rejects null values, and empty results are not cached, so failures
                    // are retried on the next call.
                    if (!TextUtils.isEmpty(plainText)) {
                        // must not put null as the return value
                        cache.put(cacheKey, plainText);
                    }
                }
            }
        }

        return plainText;
    }

    private String toBase64(byte[] bytes) {
        return bytes != null ? Base64.encodeToString(bytes, Base64.DEFAULT) : "";
    }

    private String decryptToString(byte[] encrypted, Decryptor decryptor) {
        if (decryptor != null) {
            final byte[] decrypted = decryptor.decrypt(encrypted);
            if (decrypted != null) {
                try {
                    // UTF-8 matches the charset that EncryptedValue uses for encryption.
                    return new String(decrypted, "UTF-8");
                } catch (final UnsupportedEncodingException e) {
                    LogHelper.error(tag,LogHelper.formatStackTrace(e));
                }
            }
        }

        return null;
    }
}
