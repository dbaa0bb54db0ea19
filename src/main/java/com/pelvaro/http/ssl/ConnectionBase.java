package com.pelvaro.http.ssl;

import android.content.Context;

import java.io.IOException;

import okio.Buffer;

import org.apache.http.HttpHost;
import org.apache.http.impl.DefaultHttpClientConnection;

/**
 * One connection of the HTTP transport to a host: a subclass opens it for a request
 * (createConnection) and closes it (closeConnection2); the open connection is kept here.
 */
abstract class ConnectionBase {
	final Context context;
	final HttpHost host;
	final HttpConfig httpConfig;
	/** The open connection, set by openConnection. */
	DefaultHttpClientConnection connection;
	/** The body of the request being sent, handed to the listener's onRequest. */
	Buffer currentRequest;

	ConnectionBase(final Context context, final HttpHost host, final HttpConfig httpConfig) {
		this.context = context;
		this.host = host;
		this.httpConfig = httpConfig;
	}

	abstract DefaultHttpClientConnection createConnection(HttpTransaction request) throws IOException;

	abstract void closeConnection2();

	/** Opens the connection for the request and keeps it until closeConnection2. */
	DefaultHttpClientConnection openConnection(final HttpTransaction request) throws IOException {
		connection = createConnection(request);
		return connection;
	}
}
