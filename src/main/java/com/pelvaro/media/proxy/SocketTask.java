/*
 * Pool task for one accepted socket: call passes it to HttpRequestServer.handleSocket, which only
 * binds it and queues a ConnectionHandler, so this task ends quickly.
 */
package com.pelvaro.media.proxy;

import java.net.Socket;

class SocketTask extends CancellableSocketTask<Object> {
	Socket socket5;
    private final HttpRequestServer handler;
	
	@Override
	public Object call() throws Exception {
		return handle();
	}

	public SocketTask(Socket socket, HttpRequestServer handler, String secret) {		
		// Also stored in the base field so a cancel closes the socket.
		this.socket5=super.socket=socket;
        this.handler = handler;
	}

	
	public Socket handle() throws Exception {
		handler.handleSocket(socket5);
		return null;
		
	}
}
