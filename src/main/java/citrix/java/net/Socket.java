/*
 * Creates client sockets and reads or changes their state through static entry points. The
 * createObject overloads that take a remote address connect immediately and throw IOException on
 * failure. The no-argument and Proxy forms return an unconnected socket that needs connect. Option
 * setters and getters throw SocketException from the platform, for instance once the socket is
 * closed. No state lives here, and each call acts on the socket passed as the first argument.
 */
package citrix.java.net;

import citrix.InterceptMethod;

/**
 * Static versions of java.net.Socket calls: each takes the target object first, casts it to java.net.Socket
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class Socket {
    /**
     * Connects to address a0 on port a1 at once.
     */
    @InterceptMethod
    public static java.net.Socket createObject(java.net.InetAddress a0, int a1) throws java.io.IOException {
        return new java.net.Socket(a0, a1);
    }

    /**
     * Connects to host a0 port a1 after binding locally to address a2 and port a3.
     */
    @InterceptMethod
    public static java.net.Socket createObject(java.lang.String a0, int a1, java.net.InetAddress a2, int a3) throws java.io.IOException {
        return new java.net.Socket(a0, a1, a2, a3);
    }

    /**
     * Same as above, with an already resolved remote address.
     */
    @InterceptMethod
    public static java.net.Socket createObject(java.net.InetAddress a0, int a1, java.net.InetAddress a2, int a3) throws java.io.IOException {
        return new java.net.Socket(a0, a1, a2, a3);
    }

    /**
     * a2 selects a stream socket when true. False requests the datagram form of this constructor.
     */
    @InterceptMethod
    public static java.net.Socket createObject(java.lang.String a0, int a1, boolean a2) throws java.io.IOException {
        return new java.net.Socket(a0, a1, a2);
    }

    /**
     * InetAddress form of the stream or datagram constructor.
     */
    @InterceptMethod
    public static java.net.Socket createObject(java.net.InetAddress a0, int a1, boolean a2) throws java.io.IOException {
        return new java.net.Socket(a0, a1, a2);
    }

    /**
     * Creates an unconnected socket, to be connected later.
     */
    @InterceptMethod
    public static java.net.Socket createObject() {
        return new java.net.Socket();
    }

    /**
     * Every connection made through this socket goes through proxy a0.
     */
    @InterceptMethod
    public static java.net.Socket createObject(java.net.Proxy a0) {
        return new java.net.Socket(a0);
    }

    /**
     * Resolves host name a0 first. An unknown host throws UnknownHostException.
     */
    @InterceptMethod
    public static java.net.Socket createObject(java.lang.String a0, int a1) throws java.net.UnknownHostException, java.io.IOException {
        return new java.net.Socket(a0, a1);
    }

    /**
     * Binds to a local address, which must happen before connect.
     */
    @InterceptMethod
    public static void bind(Object target, java.net.SocketAddress a0) throws java.io.IOException {
        ((java.net.Socket) target).bind(a0);
    }

    /**
     * Closing the socket also closes its input and output streams.
     */
    @InterceptMethod
    public static void close(Object target) throws java.io.IOException {
        ((java.net.Socket) target).close();
    }

    /**
     * a1 is the timeout in milliseconds, and 0 means wait without limit.
     */
    @InterceptMethod
    public static void connect(Object target, java.net.SocketAddress a0, int a1) throws java.io.IOException {
        ((java.net.Socket) target).connect(a0, a1);
    }

    /**
     * Blocks until connected or failed.
     */
    @InterceptMethod
    public static void connect(Object target, java.net.SocketAddress a0) throws java.io.IOException {
        ((java.net.Socket) target).connect(a0);
    }

    /**
     * Returns null unless the socket was created by a SocketChannel.
     */
    @InterceptMethod
    public static java.nio.channels.SocketChannel getChannel(Object target) {
        return ((java.net.Socket) target).getChannel();
    }

    /**
     * Returns null while the socket is not connected.
     */
    @InterceptMethod
    public static java.net.InetAddress getInetAddress(Object target) {
        return ((java.net.Socket) target).getInetAddress();
    }

    /**
     * Throws if the socket is closed, unconnected or its input is shut down.
     */
    @InterceptMethod
    public static java.io.InputStream getInputStream(Object target) throws java.io.IOException {
        return ((java.net.Socket) target).getInputStream();
    }

    @InterceptMethod
    public static boolean getKeepAlive(Object target) throws java.net.SocketException {
        return ((java.net.Socket) target).getKeepAlive();
    }

    @InterceptMethod
    public static java.net.InetAddress getLocalAddress(Object target) {
        return ((java.net.Socket) target).getLocalAddress();
    }

    @InterceptMethod
    public static int getLocalPort(Object target) {
        return ((java.net.Socket) target).getLocalPort();
    }

    @InterceptMethod
    public static java.net.SocketAddress getLocalSocketAddress(Object target) {
        return ((java.net.Socket) target).getLocalSocketAddress();
    }

    @InterceptMethod
    public static boolean getOOBInline(Object target) throws java.net.SocketException {
        return ((java.net.Socket) target).getOOBInline();
    }

    /**
     * Throws if the socket is closed, unconnected or its output is shut down.
     */
    @InterceptMethod
    public static java.io.OutputStream getOutputStream(Object target) throws java.io.IOException {
        return ((java.net.Socket) target).getOutputStream();
    }

    @InterceptMethod
    public static int getPort(Object target) {
        // Returns 0 while the socket is not connected.
        return ((java.net.Socket) target).getPort();
    }

    @InterceptMethod
    public static int getReceiveBufferSize(Object target) throws java.net.SocketException {
        return ((java.net.Socket) target).getReceiveBufferSize();
    }

    @InterceptMethod
    public static java.net.SocketAddress getRemoteSocketAddress(Object target) {
        return ((java.net.Socket) target).getRemoteSocketAddress();
    }

    @InterceptMethod
    public static boolean getReuseAddress(Object target) throws java.net.SocketException {
        return ((java.net.Socket) target).getReuseAddress();
    }

    @InterceptMethod
    public static int getSendBufferSize(Object target) throws java.net.SocketException {
        return ((java.net.Socket) target).getSendBufferSize();
    }

    /**
     * Returns -1 when lingering is turned off.
     */
    @InterceptMethod
    public static int getSoLinger(Object target) throws java.net.SocketException {
        return ((java.net.Socket) target).getSoLinger();
    }

    /**
     * A value of 0 means reads block without limit.
     */
    @InterceptMethod
    public static int getSoTimeout(Object target) throws java.net.SocketException {
        return ((java.net.Socket) target).getSoTimeout();
    }

    @InterceptMethod
    public static boolean getTcpNoDelay(Object target) throws java.net.SocketException {
        return ((java.net.Socket) target).getTcpNoDelay();
    }

    @InterceptMethod
    public static int getTrafficClass(Object target) throws java.net.SocketException {
        return ((java.net.Socket) target).getTrafficClass();
    }

    @InterceptMethod
    public static boolean isBound(Object target) {
        return ((java.net.Socket) target).isBound();
    }

    @InterceptMethod
    public static boolean isClosed(Object target) {
        return ((java.net.Socket) target).isClosed();
    }

    /**
     * Stays true after close once the socket has connected.
     */
    @InterceptMethod
    public static boolean isConnected(Object target) {
        return ((java.net.Socket) target).isConnected();
    }

    @InterceptMethod
    public static boolean isInputShutdown(Object target) {
        return ((java.net.Socket) target).isInputShutdown();
    }

    @InterceptMethod
    public static boolean isOutputShutdown(Object target) {
        return ((java.net.Socket) target).isOutputShutdown();
    }

    /**
     * Sends only the lowest 8 bits of a0, out of band.
     */
    @InterceptMethod
    public static void sendUrgentData(Object target, int a0) throws java.io.IOException {
        ((java.net.Socket) target).sendUrgentData(a0);
    }

    @InterceptMethod
    public static void setKeepAlive(Object target, boolean a0) throws java.net.SocketException {
        ((java.net.Socket) target).setKeepAlive(a0);
    }

    @InterceptMethod
    public static void setOOBInline(Object target, boolean a0) throws java.net.SocketException {
        ((java.net.Socket) target).setOOBInline(a0);
    }

    /**
     * a0, a1 and a2 rank the relative importance of short connection time, low latency and high
     * bandwidth.
     */
    @InterceptMethod
    public static void setPerformancePreferences(Object target, int a0, int a1, int a2) {
        ((java.net.Socket) target).setPerformancePreferences(a0, a1, a2);
    }

    @InterceptMethod
    public static void setReceiveBufferSize(Object target, int a0) throws java.net.SocketException {
        ((java.net.Socket) target).setReceiveBufferSize(a0);
    }

    @InterceptMethod
    public static void setReuseAddress(Object target, boolean a0) throws java.net.SocketException {
        ((java.net.Socket) target).setReuseAddress(a0);
    }

    @InterceptMethod
    public static void setSendBufferSize(Object target, int a0) throws java.net.SocketException {
        ((java.net.Socket) target).setSendBufferSize(a0);
    }

    /**
     * When a0 is true, close may wait up to a1 seconds for unsent data.
     */
    @InterceptMethod
    public static void setSoLinger(Object target, boolean a0, int a1) throws java.net.SocketException {
        ((java.net.Socket) target).setSoLinger(a0, a1);
    }

    /**
     * a0 is in milliseconds. A read that runs past it throws SocketTimeoutException.
     */
    @InterceptMethod
    public static void setSoTimeout(Object target, int a0) throws java.net.SocketException {
        ((java.net.Socket) target).setSoTimeout(a0);
    }

    @InterceptMethod
    public static void setTcpNoDelay(Object target, boolean a0) throws java.net.SocketException {
        ((java.net.Socket) target).setTcpNoDelay(a0);
    }

    @InterceptMethod
    public static void setTrafficClass(Object target, int a0) throws java.net.SocketException {
        ((java.net.Socket) target).setTrafficClass(a0);
    }

    /**
     * Later reads return end of stream.
     */
    @InterceptMethod
    public static void shutdownInput(Object target) throws java.io.IOException {
        ((java.net.Socket) target).shutdownInput();
    }

    /**
     * Later writes throw, and the peer sees end of stream.
     */
    @InterceptMethod
    public static void shutdownOutput(Object target) throws java.io.IOException {
        ((java.net.Socket) target).shutdownOutput();
    }

    /**
     * Takes the socket as a parameter, so it overloads rather than overrides Object.toString and
     * returns the socket's own description.
     */
    @InterceptMethod
    public static java.lang.String toString(Object target) {
        return ((java.net.Socket) target).toString();
    }
}
