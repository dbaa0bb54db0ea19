/*
 * Creates listening sockets and calls their methods through static entry points. A socket made by
 * the no-argument createObject must be bound before accept. The other constructors bind at once
 * and throw IOException when the port is in use.
 */
package citrix.java.net;

import citrix.InterceptMethod;

/**
 * Static versions of java.net.ServerSocket calls: each takes the target object first, casts it to java.net.ServerSocket
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class ServerSocket {
    /**
     * a0 is the port, a1 the backlog and a2 the local address. Port 0 picks a free port, which
     * getLocalPort then reports.
     */
    @InterceptMethod
    public static java.net.ServerSocket createObject(int a0, int a1, java.net.InetAddress a2) throws java.io.IOException {
        return new java.net.ServerSocket(a0, a1, a2);
    }

    /**
     * Port a0 with backlog a1, listening on all local addresses.
     */
    @InterceptMethod
    public static java.net.ServerSocket createObject(int a0, int a1) throws java.io.IOException {
        return new java.net.ServerSocket(a0, a1);
    }

    /**
     * Listens on port a0 with the default backlog.
     */
    @InterceptMethod
    public static java.net.ServerSocket createObject(int a0) throws java.io.IOException {
        return new java.net.ServerSocket(a0);
    }

    /**
     * Creates an unbound server socket.
     */
    @InterceptMethod
    public static java.net.ServerSocket createObject() throws java.io.IOException {
        return new java.net.ServerSocket();
    }

    /**
     * Blocks until a client connects, then returns a new connected socket.
     */
    @InterceptMethod
    public static java.net.Socket accept(Object target) throws java.io.IOException {
        return ((java.net.ServerSocket) target).accept();
    }

    /**
     * a1 caps the queue of pending connections.
     */
    @InterceptMethod
    public static void bind(Object target, java.net.SocketAddress a0, int a1) throws java.io.IOException {
        ((java.net.ServerSocket) target).bind(a0, a1);
    }

    @InterceptMethod
    public static void bind(Object target, java.net.SocketAddress a0) throws java.io.IOException {
        ((java.net.ServerSocket) target).bind(a0);
    }

    @InterceptMethod
    public static void close(Object target) throws java.io.IOException {
        ((java.net.ServerSocket) target).close();
    }

    /**
     * Returns -1 while the socket is not yet bound.
     */
    @InterceptMethod
    public static int getLocalPort(Object target) {
        return ((java.net.ServerSocket) target).getLocalPort();
    }

    @InterceptMethod
    public static boolean isClosed(Object target) {
        return ((java.net.ServerSocket) target).isClosed();
    }
}
