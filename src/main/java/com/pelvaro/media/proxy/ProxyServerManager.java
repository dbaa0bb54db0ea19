/*
 * Holds the single running ProxyServer and its port; start builds and launches a new server only
 * while the port is -1, and setPort(-1) restores that state to allow a restart.
 */
package com.pelvaro.media.proxy;

import android.content.Context;

import com.pelvaro.LogHelper;

public class ProxyServerManager {


    private static ProxyServer server;
    private static int port = -1;
    private static String TAG = "com.pelvaro.media.a.d";

    public static synchronized void start(Context context, String ticket) throws Exception {
        if (port == -1) {
            if(server != null) {
                server.stop();
            }
            server = new ProxyServer(context, ticket);
            Thread serverThread = new Thread(server);
            serverThread.start();
            // Valid right away, since ProxyServer binds its socket in the constructor before the
            // thread runs.
            port = server.getPort();
            token = ticket;
            LogHelper.verbose(TAG, "Server started:Port in helper: " + port);
        }
    }

    public static int getPort() {
        return port;
    }

	public static void setPort(int readPort) {
		port = readPort;
	}
    
	private static String token;

}
