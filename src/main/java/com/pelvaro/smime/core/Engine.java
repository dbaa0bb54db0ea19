package com.pelvaro.smime.core;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.smime.conscrypt.OpenSSLEVPPrivateKey;
import com.pelvaro.smime.conscrypt.OpenSSLX509Certificate;
import com.pelvaro.smime.conscrypt.OpenSSLX509CertificateStack;

import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * An S/MIME engine: the user's certificate, private key and certificate chain, read from a
 * password-protected PKCS#12 file, and the four operations on MIME data.
 */
public abstract class Engine {

    /** The message syntax an engine writes. */
    public enum Type {
        CMS, PKCS7
    }

    private static final String TAG = "Engine";

    protected OpenSSLX509Certificate mCertificate;
    protected OpenSSLEVPPrivateKey mEvpPrivateKey;
    protected OpenSSLX509CertificateStack mCertStack = new OpenSSLX509CertificateStack();

    protected Engine() {
    }

    /**
     * Reads the PKCS#12 data into the engine: the first entry holding a private key gives the
     * key, its certificate and chain. A wrong password or unreadable data leaves the engine
     * unprepared.
     */
    protected static void cast(Engine engine, InputStream source, String password) {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(source, password.toCharArray());
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (!store.isKeyEntry(alias)) {
                    continue;
                }
                Key key = store.getKey(alias, password.toCharArray());
                Certificate cert = store.getCertificate(alias);
                if (!(key instanceof PrivateKey) || !(cert instanceof X509Certificate)) {
                    continue;
                }
                engine.mEvpPrivateKey = new OpenSSLEVPPrivateKey((PrivateKey) key);
                engine.mCertificate = OpenSSLX509Certificate.fromCertificate((X509Certificate) cert);
                Certificate[] chain = store.getCertificateChain(alias);
                if (chain != null) {
                    for (Certificate c : chain) {
                        engine.mCertStack.add(OpenSSLX509Certificate.fromCertificate((X509Certificate) c));
                    }
                } else {
                    engine.mCertStack.add(engine.mCertificate);
                }
                return;
            }
        } catch (Exception e) {
            LogHelper.error(TAG, "Failed to read PKCS#12 data: " + e);
        }
    }

    /** Whether a certificate and its private key were read. */
    public boolean isPrepared() {
        return mCertificate != null && mEvpPrivateKey != null;
    }

    public OpenSSLX509Certificate getCert() {
        return mCertificate;
    }

    public abstract SMimeData verify(String data, EmailAddress emailAddress);

    public abstract SMimeData decrypt(String data);

    public abstract SMimeData sign(String data) throws AuthFailure;

    public abstract SMimeData encrypt(String data) throws AuthFailure;
}
