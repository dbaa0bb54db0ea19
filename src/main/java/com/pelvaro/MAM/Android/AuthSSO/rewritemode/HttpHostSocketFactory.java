/*
 * Sends socket requests made with a host name and port to the gateway host stored in the
 * ConnectionParams singleton, and leaves the actual socket creation to the wrapped SocketFactory.
 */
package com.pelvaro.MAM.Android.AuthSSO.rewritemode;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;

public class HttpHostSocketFactory extends SSLSocketFactory {

	private SocketFactory socketFactory;


	public HttpHostSocketFactory(SocketFactory socketFactory) {
		this.socketFactory = socketFactory;
	}

	@Override
	public Socket createSocket(String host, int port)
			throws IOException, UnknownHostException {
        // The host and port arguments are ignored. ConnectionParams.initialize must have run
        // before this call, or getInstance() returns null and this line throws
        // NullPointerException.
        HttpHost httpHost = ConnectionParams.getInstance().getHttpHost();
        // HttpHost reports -1 when it was built without a port, so a host created with port -1
        // connects on 443, the default HTTPS port.
        int httpsPort = httpHost.getPort() == -1 ? 443 : httpHost.getPort();

		return socketFactory.createSocket(httpHost.getHostName(), httpsPort);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort)
			throws IOException, UnknownHostException {

		return null;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {

		return null;
	}

	@Override
	public Socket createSocket(InetAddress host, int port, InetAddress clientHost, int clientPort) throws IOException {

		return null;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoclose) throws IOException  {

		return null;
	}

	@Override
	public String[] getDefaultCipherSuites(){

		return null;
	}

	@Override
	public String[] getSupportedCipherSuites(){

		return null;
	}
}
