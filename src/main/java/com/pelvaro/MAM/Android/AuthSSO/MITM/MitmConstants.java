package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * What the secure browse proxy shares: the gateway's secure browse paths as its rewrite-mode answer
 * names them, the path prefix "/paths/" of requests rewritten for the gateway (null until that
 * answer came), and the platform's default trust and key managers.
 */
public final class MitmConstants {
    public static String secureBrowsePaths;
    public static String pathPrefix = "?";

    private MitmConstants() {
    }

    /** The trust managers of the system CA store; null if the platform offers none. */
    public static TrustManager[] getTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e) {
            return null;
        }
    }

    public static TrustManager[] createTrustManagers() {
        return getTrustManagers();
    }

    /** The platform's key managers with no key store of their own; null if the platform offers none. */
    public static KeyManager[] getDefaultKeyManagers() {
        try {
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(null, null);
            return factory.getKeyManagers();
        } catch (Exception e) {
            return null;
        }
    }
}
