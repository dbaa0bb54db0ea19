/*
 * Socket factory that routes host-and-port connections through a SOCKS proxy. The proxy's host,
 * port and staTicket are read from ProxyConfiguration once, at construction. createSocket(String,
 * int) passes the stored SocksSocketFactory and the target to the imported SSLSocketFactory helper
 * to build the socket.
 */
package com.pelvaro.emailcommon.http;

import citrix.javax.net.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

import com.pelvaro.exchange.loopback.ProxyConfiguration;
import com.pelvaro.socks.SocksSocketFactory;

public class PlainSocketFactory extends SocketFactory {

	private SocksSocketFactory connectionSpec;

	public PlainSocketFactory() {
		String address = ProxyConfiguration.getHost();
		int port = ProxyConfiguration.getPort();
		String staTicket = ProxyConfiguration.getStaTicket();

		// Settings are read only here, so this factory keeps the proxy values it saw when created.
		// Both boolean flags are false, where TlsSocketFactory passes true.
		connectionSpec = new SocksSocketFactory(
				address,
				port,
				staTicket, "TLS", false, null, false);
	}

	/**
	 * Create a socket to the host and port through the proxy described by
	 * connectionSpec.
	 */
	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return SSLSocketFactory.createSocket(connectionSpec, host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
			UnknownHostException {
		return null;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return null;
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		return null;
	}
}
