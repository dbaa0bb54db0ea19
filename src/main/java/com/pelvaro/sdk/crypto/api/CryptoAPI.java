package com.pelvaro.sdk.crypto.api;

import android.content.Context;

import com.pelvaro.sdk.crypto.exception.CryptoException;
import com.pelvaro.sdk.crypto.implementation.KeyStoreCryptoAPI;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;

/**
 * The SDK's crypto operations. Instances come from getInstance by crypto type; the Android key store
 * implementation (KeyStoreCryptoAPI) is the one the app holds, so it serves both types.
 */
public abstract class CryptoAPI {

    public enum CryptoType {
        CITRIX_CRYPTO,
        JAVA_CRYPTO
    }

    private static volatile CryptoAPI instance;

    public static CryptoAPI getInstance(Context context, CryptoType cryptoType) {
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
