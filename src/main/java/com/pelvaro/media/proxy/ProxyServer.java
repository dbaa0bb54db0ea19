/*
 * Accepts connections on a loopback-only server socket and hands each to a pool thread that passes
 * it to HttpRequestServer. The constructor binds the socket at once, plain or TLS according to the
 * static usePlainSocket flag, so getPort is valid before run starts; run loops on accept until an
 * exception, and stop closes the server socket. UrlRewriter reads and changes the static flags.
 */
package com.pelvaro.media.proxy;

import android.content.Context;

import citrix.javax.net.ssl.SSLServerSocketFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

public class ProxyServer implements Runnable {

	private ServerSocket serverSocket = null;
	private final static ExecutorService executor = ConnectionExecutor.newPool(20);
	private HttpRequestServer handler;
	private String secret;

	public static boolean usePlainSocket = true; 
	public static boolean retryPending = false;

	public ProxyServer(Context context, String secret)
			throws Exception {
		super();
		this.secret = secret;
		KeyManager[] keyManagers = KeyManagerProvider.createKeyManagers();
		// The TLS context is built even when a plain socket is used, so a keystore failure stops
		// construction either way.
		SSLContext ssl = SSLContext.getInstance("TLS");
		citrix.javax.net.ssl.SSLContext.init(ssl, keyManagers, null, null);
		
		InetAddress localAddress = InetAddress.getByName("127.0.0.1");		
		if(usePlainSocket) {
			serverSocket = citrix.java.net.ServerSocket.createObject(0, 20, localAddress);
		} else {					
			serverSocket = SSLServerSocketFactory.createServerSocket(ssl.getServerSocketFactory(), 0, 20, localAddress);
		}
		
         
		handler = new HttpRequestServer(context);
	}
	
	public int getPort() {
        if(serverSocket == null) {
            return -1;
        }
		return citrix.java.net.ServerSocket.getLocalPort(serverSocket);
	}
	

	@Override
	public void run() {

		Socket socket = null;
		try {
			// No exit condition: the loop ends only when accept or submit throws, and the finally
			// block then closes the server socket too.
			while (true) {
				socket = citrix.java.net.ServerSocket.accept(serverSocket);
				executor.submit(new SocketTask(socket, handler, secret));
				// Cleared after handoff so the finally block closes only a socket that was
				// accepted but not submitted.
				socket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (socket != null)
				try {
					citrix.java.net.Socket.close(socket);
				} catch (IOException e) {
				}
			if (serverSocket != null)
				try {

					citrix.java.net.ServerSocket.close(serverSocket);
				} catch (IOException e) {
				}
		}
		
	}

	public void stop() {
		if (serverSocket != null)
			try {
				citrix.java.net.ServerSocket.close(serverSocket);
			} catch (IOException e) {

				e.printStackTrace();
			}

	}

}
