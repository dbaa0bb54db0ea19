/*
 * Provides a process-wide socket factory built lazily from a TLS 1.2 context that uses the stored
 * key and trust managers, so connections can present a client certificate. The managers must be
 * set through the static setters before the first getSocketFactory call, because the factory is
 * cached and later changes do not rebuild it. Each overridden createSocket method on an instance
 * delegates to that cached factory.
 */
package com.pelvaro.mvpn.mitm;

import android.content.Context;

import citrix.javax.net.ssl.SSLSocketFactory;

import com.pelvaro.mvpn.cert.Logger2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

public class SocketFactories extends SocketFactory {
    private static javax.net.SocketFactory socketFactory;

    private static BrowserCompatHostnameVerifier defaultHostNameVerifier = new BrowserCompatHostnameVerifier();

    private static Logger2 log = Logger2.getInstance();
    private static KeyManager[] keyManagers;
    private static TrustManager[] trustManagers;

    /**
     * Synchronized so that only one factory is built. The context argument is not read, which is
     * why the createSocket methods pass null.
     */
    public static synchronized SocketFactory getSocketFactory(Context context) {
        if (socketFactory != null)
            return socketFactory;

        try {
            socketFactory = createSslSocketFactory();

        } catch (Exception e1) {
            log.error("MVPN-MITM-ClientCertSSL", "Import client cert to keystore failed. "
                    + "Hence client cert during ssl handshake can fail");
            // If the TLS context cannot be built, SSLSocketFactory.getDefault() is cached instead,
            // and the build is not tried again.
            socketFactory = SSLSocketFactory.getDefault();
        }

        return socketFactory;
    }

    /**
     * An inner, non-static class, so creating one needs an enclosing SocketFactories instance; its
     * message is null.
     */
    public class SwitchException extends SSLException {
        protected SwitchException() {
            super((String)null);
        }
    }

    /**
     * Takes effect only if called before the factory is first built.
     */
    public static void setKeyManagers(KeyManager[] km) {
        keyManagers = km;
    }

    public static void setTrustManagers(TrustManager[] tm) {
        trustManagers = tm;
    }

    public static KeyManager[] getKeyManagers() {
        return keyManagers;
    }

    public static TrustManager[] getTrustManagers() {
        return trustManagers;
    }

    private static javax.net.ssl.SSLSocketFactory createSslSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLSv1.2");
        // Uses whichever manager arrays the setters last stored.
        citrix.javax.net.ssl.SSLContext.init(context, keyManagers, trustManagers, null);

        return (javax.net.ssl.SSLSocketFactory) context.getSocketFactory();
    }

    // socket creation is handed to the shared client-certificate factory
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return getSocketFactory(null).createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return getSocketFactory(null).createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return getSocketFactory(null).createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return getSocketFactory(null).createSocket(address, port, localAddress, localPort);
    }
}
