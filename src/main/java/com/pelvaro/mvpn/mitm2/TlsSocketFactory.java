/*
 * Socket factory for Apache HttpClient that makes TLS sockets from an SSLContext built lazily out
 * of the given key and trust managers. connectSocket takes a socket from createSocket or from the
 * caller. It binds the socket when a local address or port is asked for, connects with the
 * connection timeout, and then applies the read timeout. createSocket with an existing socket
 * layers TLS over a connection that is already open.
 */
package com.pelvaro.mvpn.mitm2;

import citrix.javax.net.ssl.SSLSocketFactory;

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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
public class TlsSocketFactory implements LayeredSocketFactory,
		SocketFactory {
	private KeyManager[] keyManagers;
	private TrustManager[] trustManagers;
	private SSLContext sslContext = null;

	public TlsSocketFactory(KeyManager[] keyManagers,
			TrustManager[] trustManagers) {
		this.keyManagers = keyManagers;
		this.trustManagers = trustManagers;
	}

	@Override
	public Socket connectSocket(Socket socket, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException, UnknownHostException, ConnectTimeoutException {
		// HttpConnectionParams returns 0 for an unset timeout, which the socket treats as no
		// timeout.
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);
		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A socket passed in by the caller must be an SSLSocket, or this cast throws
		// ClassCastException.
		SSLSocket sock = (SSLSocket) ((socket != null) ? socket
				: createSocket());

		try {
			// socket operations go through the citrix wrappers
			if ((localAddress != null) || (localPort > 0)) {
				// Example: a local address with port -1 binds to port 0, letting the system pick a
				// free port.
				if (localPort < 0) {
					localPort = 0;
				}
				InetSocketAddress localAddr = new InetSocketAddress(localAddress,
						localPort);
				citrix.javax.net.ssl.SSLSocket.bind(sock, localAddr);
			}
			citrix.javax.net.ssl.SSLSocket.connect(sock, remoteAddress, connTimeout);
			citrix.javax.net.ssl.SSLSocket.setSoTimeout(sock, soTimeout);
		} catch (IOException e) {
			// On failure, only a socket this method created is closed. A socket from the caller is
			// left for the caller to close.
			if (socket == null) {
				IOUtils.closeQuietly(sock);
			}
			throw e;
		}
		return sock;
	}

	@Override
	public Socket createSocket() throws IOException {
		javax.net.ssl.SSLSocketFactory sf = getSslContext().getSocketFactory();
		return SSLSocketFactory.createSocket(sf);
	}

	private SSLContext getSslContext() throws IOException {
		if (sslContext == null) {
			try {
				// Kept only after init succeeds; if init throws, the next call retries.
				SSLContext sc = SSLContext.getInstance("TLSv1.2");
				citrix.javax.net.ssl.SSLContext.init(sc, keyManagers,
						trustManagers, null);
				sslContext = sc;
			} catch (Exception e) {
				// Only the message of the underlying exception is carried into the IOException.
				throw new IOException(e.getMessage());
			}
		}
		return sslContext;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		return SSLSocketFactory
				.createSocket(getSslContext().getSocketFactory(), socket, host,
						port, autoClose);
	}

	@Override
	public boolean equals(Object o) {
		// Every instance equals every other, whatever its managers, and hashCode returns one
		// shared value to match.
		return ((o != null) && o.getClass().equals(TlsSocketFactory.class));
	}

	@Override
	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}

	@Override
	public boolean isSecure(Socket sock) throws IllegalArgumentException {
		// Every socket from this factory is reported secure, without being inspected.
		return true;
	}

}
