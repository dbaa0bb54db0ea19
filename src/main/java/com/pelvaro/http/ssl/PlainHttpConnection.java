/*
 * Unencrypted ConnectionBase variant: it binds an Apache DefaultHttpClientConnection to a plain
 * socket opened to the host's name and port, and closes that connection again on request.
 */
package com.pelvaro.http.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.HttpHost;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.params.BasicHttpParams;

class PlainHttpConnection extends ConnectionBase {
	PlainHttpConnection(final Context context, final HttpHost host, final HttpConfig httpConfig) {
		super(context, host, httpConfig);
	}

	@Override
	DefaultHttpClientConnection createConnection(final HttpTransaction cellUtil) throws IOException {
		final ConnectionListener listener = cellUtil.getListener();
		// currentRequest is cleared first, so the listener's onRequest always receives null on
		// this path; no request body is built here.
		currentRequest = null;
		listener.onRequest(currentRequest);
		final DefaultHttpClientConnection httpConnection = new DefaultHttpClientConnection();
		final BasicHttpParams connParams = new BasicHttpParams();
		final Socket socket = citrix.java.net.Socket.createObject(host.getHostName(), host.getPort());
		// Set before bind because bind reads the socket buffer size from these params, giving the
		// connection's stream buffers 8192 bytes.
		connParams.setIntParameter("http.socket.buffer-size", 8192);
		httpConnection.bind(socket, connParams);
		return httpConnection;
	}

	@Override
	void closeConnection2() {
		try {
			// Only an open connection is closed; an IOException is logged when logging is enabled
			// and printed, never rethrown.
			if ((null != connection) && connection.isOpen()) {
				connection.close();
			}
		} catch (IOException e) {
			if (Log2.enabled) {
				Log2.debug("closeConnection(): failed closing connection " + host);
			}
			e.printStackTrace();
		}
	}

}
