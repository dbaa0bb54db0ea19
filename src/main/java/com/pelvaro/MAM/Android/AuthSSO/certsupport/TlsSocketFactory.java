/*
 * Apache HttpClient socket factory that builds TLS sockets from an SSLContext created lazily from
 * the key and trust managers given to the constructor. connectSocket creates or reuses a socket,
 * binds and connects it, and then checks the hostname. The layered createSocket wraps an already
 * connected plain socket and runs the same hostname check. A failed check closes the socket and
 * rethrows the error. equals and hashCode depend only on the class, not on the managers.
 */
package com.pelvaro.MAM.Android.AuthSSO.certsupport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.commons.io.IOUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements SocketFactory, LayeredSocketFactory {
	private SSLContext sslContext = null;
	private KeyManager[] keyManagers = null;
	private TrustManager[] trustManagers = null;

	public TlsSocketFactory(KeyManager[] km, TrustManager[] tm) {
		keyManagers = km;
		trustManagers = tm;
	}
	/**
	 * Synchronized so concurrent first calls build only one context. The context is stored only
	 * after init succeeds, so a failure is retried on the next call. Any error is rethrown as an
	 * IOException carrying only the original message.
	 */
	private synchronized SSLContext getSslContext() throws IOException {
		SSLContext sc = null;
		if (sslContext == null) {
			try {
				sc = SSLContext.getInstance("TLSv1.2");
				// Cached only after init succeeds; if init throws, the next call retries.
				sc.init(keyManagers, trustManagers , null);
				sslContext = sc;
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			}
		}else {
			sc = sslContext;
		}

		return sc;
	}

	public Socket connectSocket(Socket sock, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
					throws IOException, UnknownHostException, ConnectTimeoutException {
		// The timeouts come from the HttpParams; connTimeout bounds connect, and soTimeout is
		// applied to reads after connecting.
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A caller-supplied socket is cast to SSLSocket, so it must be one.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

		try {
			// Binds only when a local address or a positive port was given; a negative port
			// becomes 0, meaning any free port.
			if ((localAddress != null) || (localPort > 0)) {
				// we need to bind explicitly
				if (localPort < 0) {
					localPort = 0; // indicates "any"
				}
				InetSocketAddress isa = new InetSocketAddress(localAddress,
						localPort);
				sslsock.bind(isa);
			}

			sslsock.connect(remoteAddress, connTimeout);
			sslsock.setSoTimeout(soTimeout);
		} catch (IOException e) {
			// Only a socket created here is closed on failure; a socket passed in by the caller is
			// left for the caller to close.
			if (sock == null) {
				IOUtils.closeQuietly(sslsock);
			}
			throw e;
		}
		// The verifier reads the socket's session, which runs the handshake if it has not happened
		// yet, and then matches the host against the server certificate.
		verifyHostname(sslsock, host);
		return sslsock;
	}

	private static void verifyHostname(SSLSocket sslsock, String host) throws IOException {
		try {
			SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
		} catch (IOException e) {
			try {
				sslsock.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
	}

	public Socket createSocket() throws IOException {
		SSLContext sc = getSslContext();
		return sc.getSocketFactory().createSocket();
	}

   public boolean equals(Object obj) {
   	return ((obj != null) && obj.getClass().equals(TlsSocketFactory.class));
   }

   public int hashCode() {
   	return TlsSocketFactory.class.hashCode();
   }

	/**
	 * Layers TLS over an existing connected socket; autoClose controls whether closing the TLS
	 * socket also closes the underlying one.
	 */
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		SSLContext sc = getSslContext();
		SSLSocket sslsock = (SSLSocket) sc.getSocketFactory().createSocket(socket, host, port, autoClose);
		verifyHostname(sslsock, host);
		return sslsock;
	}

	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		return true;
	}
}
