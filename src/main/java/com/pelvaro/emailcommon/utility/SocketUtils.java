package com.pelvaro.emailcommon.utility;

import java.net.Socket;
import java.net.SocketException;

/** Socket settings of the gateway tunnel, and the time of its last client-certificate handshake. */
public final class SocketUtils {
    private SocketUtils() {
    }

    /** A moment (System.nanoTime) set by whoever observes it; 0 until then. */
    public static class Timestamp {
        private volatile long time;

        public long getTime() {
            return time;
        }

        public void set(long time) {
            this.time = time;
        }
    }

    /** The tunnel carries interactive protocol traffic: small writes go out at once. */
    public static void configure(Socket socket) throws SocketException {
        citrix.java.net.Socket.setTcpNoDelay(socket, true);
    }
}
