package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Outside legacy mode the proxy's TLS side listens on a port of its own on the loopback address
 * (the "loopback port" the managed layer reports): it tunnels what arrives there with a CONNECT
 * request the way MitmProxy does for the main port.
 */
class MitmSocketHandler extends MitmProxy implements Runnable {
    private ServerSocket serverSocket;

    MitmSocketHandler(Context context, String hostName, boolean modeSwitching, ConnectionFactory wrapperFactory) {
        super(context, hostName, modeSwitching, wrapperFactory);
        try {
            serverSocket = new ServerSocket(0, 200, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            MitmProxy2.logger.error("MDX-MITM-SocketHandler", "Failed to create a socket: " + e.getMessage(), e);
        }
    }

    /** The loopback port; -1 when no socket could be made. */
    int getLocalPort() {
        return serverSocket != null ? serverSocket.getLocalPort() : -1;
    }

    /** Hands each accepted connection to a ProxyTask with this handler for CONNECT, until the socket closes. */
    @Override
    public void run() {
        while (serverSocket != null && !serverSocket.isClosed()) {
            try {
                Socket accepted = serverSocket.accept();
                MitmProxy2.executor.submit(new ProxyTask(accepted, this, null));
            } catch (IOException e) {
                MitmProxy2.logger.error("MDX-MITM-SocketHandler", e.getLocalizedMessage(), e);
            }
        }
    }
}
