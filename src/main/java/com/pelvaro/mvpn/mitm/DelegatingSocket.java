/*
 * Presents an existing socket as a Socket and forwards each overridden call, from connect and
 * options to close, to that socket through a static helper. This object's own inherited Socket
 * state stays unconnected. Reading is the one place it adds behavior: getInputStream first replays
 * bytes already taken off the connection, then continues with the real input. Subclasses such as
 * ClientSocket change only the input stream and inherit the rest of the forwarding.
 */
package com.pelvaro.mvpn.mitm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

public class DelegatingSocket extends Socket {

    /**
     * The real connection; each overridden method below acts on it instead of the inherited Socket
     * state.
     */
    Socket socket;
    /**
     * Bytes already read off the connection that a reader must see first; may be null when
     * prefetchedLength is 0.
     */
    byte prefetched[];
    /**
     * Count of valid bytes at the start of prefetched, which can be shorter than the array; 0
     * means there is nothing to replay.
     */
    int prefetchedLength;

    /**
     * Package-private, so only classes in this package can build one; ClientSocket passes null and
     * 0.
     */
    DelegatingSocket(Socket s, byte[] b, int prefetch) {
        socket = s;
        prefetched = b;
        prefetchedLength = prefetch;
    }

    @Override
    public void bind(SocketAddress address) throws IOException {
        // Binding and connecting act on the wrapped socket, so that socket may be passed in
        // unconnected and set up through this wrapper.
        citrix.java.net.Socket.bind(socket, address);
    }

    @Override
    public synchronized void close() throws IOException {
        // Closes the wrapped connection, and isClosed is forwarded too, so it reports true
        // afterward.
        citrix.java.net.Socket.close(socket);
    }

    @Override
    public void connect(SocketAddress address) throws IOException {
        citrix.java.net.Socket.connect(socket, address);
    }

    @Override
    public void connect(SocketAddress address, int timeout) throws IOException {
        citrix.java.net.Socket.connect(socket, address, timeout);
    }

    @Override
    public SocketChannel getChannel() {
        return citrix.java.net.Socket.getChannel(socket);
    }

    @Override
    public InetAddress getInetAddress() {
        return citrix.java.net.Socket.getInetAddress(socket);
    }

    @Override
    public InputStream getInputStream() throws IOException {

        // Each call builds a new PrefetchedInputStream starting at position 0, so a second call
        // replays the same prefetched bytes before the live data.
        return new PrefetchedInputStream(prefetched, prefetchedLength, citrix.java.net.Socket.getInputStream(socket));
    }

    @Override
    public boolean getKeepAlive() throws SocketException {
        return citrix.java.net.Socket.getKeepAlive(socket);
    }

    @Override
    public InetAddress getLocalAddress() {
        return citrix.java.net.Socket.getLocalAddress(socket);
    }

    @Override
    public int getLocalPort() {
        return citrix.java.net.Socket.getLocalPort(socket);
    }

    @Override
    public SocketAddress getLocalSocketAddress() {
        return citrix.java.net.Socket.getLocalSocketAddress(socket);
    }

    @Override
    public boolean getOOBInline() throws SocketException {
        return citrix.java.net.Socket.getOOBInline(socket);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Writes go straight to the real connection; only the read side has a prefetch to replay.
        return citrix.java.net.Socket.getOutputStream(socket);
    }

    @Override
    public int getPort() {
        return citrix.java.net.Socket.getPort(socket);
    }

    @Override
    public synchronized int getReceiveBufferSize() throws SocketException {
        return citrix.java.net.Socket.getReceiveBufferSize(socket);
    }

    @Override
    public SocketAddress getRemoteSocketAddress() {
        return citrix.java.net.Socket.getRemoteSocketAddress(socket);
    }

    @Override
    public boolean getReuseAddress() throws SocketException {
        return citrix.java.net.Socket.getReuseAddress(socket);
    }

    @Override
    public synchronized int getSendBufferSize() throws SocketException {
        return citrix.java.net.Socket.getSendBufferSize(socket);
    }

    @Override
    public int getSoLinger() throws SocketException {
        return citrix.java.net.Socket.getSoLinger(socket);
    }

    @Override
    public synchronized int getSoTimeout() throws SocketException {
        return citrix.java.net.Socket.getSoTimeout(socket);
    }

    @Override
    public boolean getTcpNoDelay() throws SocketException {
        return citrix.java.net.Socket.getTcpNoDelay(socket);
    }

    @Override
    public int getTrafficClass() throws SocketException {
        return citrix.java.net.Socket.getTrafficClass(socket);
    }

    @Override
    public boolean isBound() {
        return citrix.java.net.Socket.isBound(socket);
    }

    @Override
    public boolean isClosed() {
        return citrix.java.net.Socket.isClosed(socket);
    }

    @Override
    public boolean isConnected() {
        return citrix.java.net.Socket.isConnected(socket);
    }

    @Override
    public boolean isInputShutdown() {
        return citrix.java.net.Socket.isInputShutdown(socket);
    }

    @Override
    public boolean isOutputShutdown() {
        return citrix.java.net.Socket.isOutputShutdown(socket);
    }

    @Override
    public void sendUrgentData(int data) throws IOException {
        citrix.java.net.Socket.sendUrgentData(socket, data);
    }

    @Override
    public void setKeepAlive(boolean on) throws SocketException {
        citrix.java.net.Socket.setKeepAlive(socket, on);
    }

    @Override
    public void setOOBInline(boolean on) throws SocketException {
        citrix.java.net.Socket.setOOBInline(socket, on);
    }

    @Override
    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        citrix.java.net.Socket.setPerformancePreferences(socket, connectionTime, latency, bandwidth);
    }

    @Override
    public synchronized void setReceiveBufferSize(int size) throws SocketException {
        citrix.java.net.Socket.setReceiveBufferSize(socket, size);
    }

    @Override
    public void setReuseAddress(boolean on) throws SocketException {
        citrix.java.net.Socket.setReuseAddress(socket, on);
    }

    @Override
    public synchronized void setSendBufferSize(int size) throws SocketException {
        citrix.java.net.Socket.setSendBufferSize(socket, size);
    }

    @Override
    public void setSoLinger(boolean on, int linger) throws SocketException {
        citrix.java.net.Socket.setSoLinger(socket, on, linger);
    }

    @Override
    public synchronized void setSoTimeout(int timeout) throws SocketException {
        // The timeout bounds blocking reads on the real socket's input stream, which is the stream
        // given to PrefetchedInputStream.
        citrix.java.net.Socket.setSoTimeout(socket, timeout);
    }

    @Override
    public void setTcpNoDelay(boolean on) throws SocketException {
        citrix.java.net.Socket.setTcpNoDelay(socket, on);
    }

    @Override
    public void setTrafficClass(int trafficClass) throws SocketException {
        citrix.java.net.Socket.setTrafficClass(socket, trafficClass);
    }

    @Override
    public void shutdownInput() throws IOException {
        citrix.java.net.Socket.shutdownInput(socket);
    }

    @Override
    public void shutdownOutput() throws IOException {
        citrix.java.net.Socket.shutdownOutput(socket);
    }

    @Override
    public String toString() {
        // Reports the real connection, so log lines show its addresses and ports and not this
        // unconnected wrapper's.
        return citrix.java.net.Socket.toString(socket);
    }

}
