/*
 * SSLSocketFactory whose sockets come from static helpers on the imported SSLSocketFactory class
 * of the same simple name. Cipher-suite queries and layering over an existing socket go through
 * one shared default factory, loaded once per class. createSocket(String, int) opens a new proxied
 * connection on each call, using ProxyConfiguration's current host, port and staTicket. The
 * overloads taking an InetAddress or a local address throw UnsupportedOperationException.
 */
package com.pelvaro.emailcommon.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

import com.pelvaro.exchange.loopback.ProxyConfiguration;
import com.pelvaro.socks.SocksSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

	static SSLSocketFactory defaultFactory;

	static {
		// Loaded in the static initializer, so all instances and all methods below share this one
		// default factory.
		defaultFactory = (SSLSocketFactory) citrix.javax.net.ssl.SSLSocketFactory.getDefault();
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return citrix.javax.net.ssl.SSLSocketFactory.getDefaultCipherSuites(defaultFactory);
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return citrix.javax.net.ssl.SSLSocketFactory.getSupportedCipherSuites(defaultFactory);
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		return citrix.javax.net.ssl.SSLSocketFactory.createSocket(defaultFactory, s, host, port, autoClose);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		// Read on every call, unlike PlainSocketFactory, which reads them once in its constructor,
		// so changes in ProxyConfiguration apply to the next socket.
		String address = ProxyConfiguration.getHost();
		int soxPort = ProxyConfiguration.getPort();
		String staTicket = ProxyConfiguration.getStaTicket();

		// Both boolean flags are true here, where PlainSocketFactory passes false.
		SocksSocketFactory cs = new SocksSocketFactory(address, soxPort, staTicket, "TLS", true, null, true);
		return citrix.javax.net.ssl.SSLSocketFactory.createSocket(cs, host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		throw new UnsupportedOperationException();
	}
}
