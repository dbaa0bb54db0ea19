/*
 * Abstract base that hands out one shared implementation per crypto type and declares the key,
 * cipher, hash and random operations each implementation provides. getInstance builds an instance
 * on its type's first request and never replaces it, so the Context of that first call is the one
 * the implementation gets and later contexts are ignored. getAndroidKeyStore is a static helper
 * that works without either instance.
 */
package com.pelvaro.sdk.crypto.api;

import android.content.Context;

import com.pelvaro.sdk.crypto.exception.CryptoException;
import com.pelvaro.sdk.crypto.implementation.CitrixCryptoAPI;
import com.pelvaro.sdk.crypto.implementation.KeyStoreCryptoAPI;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;

/**
 * The SDK's crypto operations. Instances come from getInstance by crypto type: JAVA_CRYPTO is the
 * Android key store implementation (KeyStoreCryptoAPI), CITRIX_CRYPTO the native library's.
 */
public abstract class CryptoAPI {

    public enum CryptoType {
        CITRIX_CRYPTO,
        JAVA_CRYPTO
    }

    /**
     * Volatile so a thread reading a non-null value outside the lock sees a fully built object.
     */
    private static volatile CryptoAPI instance;
    private static volatile CryptoAPI citrixInstance;

    /**
     * The native-library type always takes the lock, while JAVA_CRYPTO uses double-checked
     * locking: the unlocked read skips synchronization once the instance exists, and the second
     * check inside the lock stops two threads that both saw null from each creating one.
     */
    public static CryptoAPI getInstance(Context context, CryptoType cryptoType) {
        if (cryptoType == CryptoType.CITRIX_CRYPTO) {
            synchronized (CryptoAPI.class) {
                if (citrixInstance == null) {
                    citrixInstance = new CitrixCryptoAPI(context);
                }
                return citrixInstance;
            }
        }
        if (instance == null) {
            synchronized (CryptoAPI.class) {
                if (instance == null) {
                    instance = new KeyStoreCryptoAPI(context);
                }
            }
        }
        return instance;
    }

    /** The loaded Android key store; a failure to load it is reported as a KeyStoreException. */
    public static KeyStore getAndroidKeyStore() throws KeyStoreException {
        // The Android key store must be loaded before use; its IO and security failures are
        // wrapped so callers handle one checked exception type.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        try {
            keyStore.load(null);
        } catch (IOException | GeneralSecurityException e) {
            throw new KeyStoreException(e);
        }
        return keyStore;
    }

    public abstract boolean fillWithRandom(byte[] buffer) throws CryptoException;

    public abstract byte[] PBEncrypt(byte[] passPhrase, byte[] iterations, int keyLengthInBits, char[] randomData) throws CryptoException;

    public abstract byte[] PBDecrypt(byte[] key, byte[] iv, int iterations, char[] encryptedPassPhrase) throws CryptoException;

    public abstract KeyManager[] generateTunnelKeyManager() throws CryptoException;

    public abstract String getHashValue(String data) throws CryptoException;

    public abstract byte[] performHash(int algorithm, byte[] data) throws CryptoException;

    public abstract int setFipsMode(int numBits) throws CryptoException;

    public abstract CryptoKey obtainAESKey(String alias, int keySize) throws CryptoException;

    public abstract CryptoKey obtainRSAKey(String alias, int keySize) throws CryptoException;

    public abstract X509Certificate getTunnelCertificate() throws CryptoException;

    public abstract CryptoData encryptAES(CryptoKey key, byte[] inputBytes) throws CryptoException;

    public abstract byte[] decryptAES(CryptoKey key, CryptoData cryptoData) throws CryptoException;

    public abstract CryptoData encryptRSA(CryptoKey key, byte[] inputBytes) throws CryptoException;

    public abstract byte[] decryptRSA(CryptoKey key, CryptoData cryptoData) throws CryptoException;

    public abstract boolean deleteKey(String keyAlias) throws CryptoException;
}
