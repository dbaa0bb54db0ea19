/*
 * Supplies TLS sockets that present the client certificate held in the static key managers.
 * getSocketFactory builds one TLSv1.2 SSLSocketFactory from the static key and trust managers on
 * first use and caches it for the process. Every createSocket overload delegates to that cached
 * factory. The managers must therefore be set through the static setters before the first socket
 * is made, because later changes do not rebuild the cache.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.net.Socket;

import java.net.InetAddress;

import java.io.IOException;

import android.content.Context;

import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

public class ClientCertSocketFactory extends SocketFactory {
    private static BrowserCompatHostnameVerifier hostnameVerifier = new BrowserCompatHostnameVerifier();
    /**
     * Cached delegate, written once under the class lock in getSocketFactory and then reused by
     * every instance.
     */
    private static SocketFactory socketFactory;
    private static TrustManager[] trustManagers;
    private static KeyManager[] keyManagers;

    private static MdxLogger log = MdxLogger.getInstance();

    /**
     * SSL exception without a message.
     */
    public class HandshakeException extends SSLException {
        protected HandshakeException() {
            // The cast picks the SSLException(String) constructor over the Throwable one, so the
            // exception carries a null message.
            super((String) null);
        }
    }

    public static synchronized SocketFactory getSocketFactory(Context context) {
		//singleton class
		if(socketFactory != null)
		{
			return socketFactory;
		}
		else {
			try {
				socketFactory = createSslSocketFactory(context);
			} catch (Exception ex) {
				log.error("MDX-MITM-ClientCertSSL", "Import client cert to keystore failed. Hence client cert during ssl handshake can fail");
				// The default-factory fallback is cached like a built one, so later calls never
				// retry the client-certificate setup, even if key managers are set afterwards.
				socketFactory = SSLSocketFactory.getDefault();
			}
		}
		return socketFactory;
    }

    public static TrustManager[] getTrustManagers() {
        return trustManagers;
    }

    public static void setTrustManagers(TrustManager[] trustManagers) {
        ClientCertSocketFactory.trustManagers = trustManagers;
    }

    public static void setKeyManagers(KeyManager[] keyManagers) {
        ClientCertSocketFactory.keyManagers = keyManagers;
    }

    public static KeyManager[] getKeyManagers() {
        return keyManagers;
    }

	private static SSLSocketFactory createSslSocketFactory(Context context)
			throws Exception {
		// Null key or trust managers make init fall back to the platform defaults, and a null
		// SecureRandom uses the default source.
		SSLContext sc = SSLContext.getInstance("TLSv1.2");
		sc.init(ClientCertSocketFactory.getKeyManagers(), ClientCertSocketFactory.getTrustManagers(), null);
		return sc.getSocketFactory();
	}

	// socket creation is handed to the shared client-certificate factory
	@Override
	public Socket createSocket(String host, int port) throws IOException {
		Socket socket = getSocketFactory(null).createSocket(host, port);
		if (socket instanceof SSLSocket) {
			try {
				// Only this overload checks the server certificate against the requested host
				// name; on a mismatch the socket is closed before the exception propagates, so it
				// is not left open.
				hostnameVerifier.verify(host, (SSLSocket) socket);
			} catch (IOException e) {
				socket.close();
				throw e;
			}
		}
		return socket;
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
