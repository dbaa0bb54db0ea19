package com.pelvaro.nsg.transport;

import java.net.Socket;

/** Told of what came back on a gateway connection: a response, an error, or an error that ends the connection. */
interface ResponseCallback
{
	void onError(Throwable err, Socket socket);

	void onFatalError(Throwable err, Socket socket);

	void onResponse(Response2 r, Socket socket);
}
