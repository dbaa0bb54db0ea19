/*
 * SSLSocketFactory that hands out a SecureSocket for a fixed protocol name, opening a new
 * connection on each createSocket(host, port) call.
 */
package com.pelvaro.http.ssl;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

public class SecureSocketFactory extends SSLSocketFactory {
	String protocol;

	public SecureSocketFactory(String tlsVersion) {
		// Null or empty falls back to "TLS"; a value such as "TLSv1.2" is passed unchanged to
		// SSLContext.getInstance.
		this.protocol = TextUtils.isEmpty(tlsVersion) ? "TLS" : tlsVersion;
	}

	/**
	 * Reports no cipher suites, matching SecureSocket's empty lists.
	 */
	@Override
	public String[] getDefaultCipherSuites() {
		return new String[0];
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return new String[0];
	}

	/**
	 * Only createSocket(String, int) is supported; layering over an existing socket, choosing a
	 * local address or connecting by InetAddress all throw UnsupportedOperationException.
	 */
	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		throw new UnsupportedOperationException("");
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return new SecureSocket(host, port, protocol);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
		throw new UnsupportedOperationException("");
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		throw new UnsupportedOperationException("");
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		throw new UnsupportedOperationException("");
	}

}
