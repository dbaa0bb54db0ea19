/*
 * Wraps the standard X509 trust manager of a TrustManagerFactory initialised with the given key
 * store, and passes every client check, server check and issuer query straight to it.
 */
package com.pelvaro.mdx.networking;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of the MITM socket factory: it checks chains against the given key store, or the
 * system's trusted certificates for null.
 */
public class CellUtil implements X509TrustManager {
    private final X509TrustManager standard;

    public CellUtil(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        X509TrustManager found = null;
        // The first X509 manager the factory returns is used, and any others are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        // Without an X509 manager no check could be made, so construction fails instead of leaving
        // the delegate null.
        if (found == null) {
            throw new NoSuchAlgorithmException("no X509 trust manager");
        }
        standard = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        standard.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the chain does not lead to a certificate the key store
        // trusts, which fails the handshake.
        standard.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return standard.getAcceptedIssuers();
    }
}
