/*
 * A Socket that forwards its operations to a wrapped delegate socket, so it can be handed anywhere
 * a Socket is expected while I/O, options and state come from the delegate. The one change is
 * getInputStream, which returns a PrefetchedInputStream built from the pushback bytes given to the
 * constructor and the delegate's input stream. The inherited Socket part stays unconnected and the
 * overridden methods never touch it; the methods marked synchronized lock this wrapper, not the
 * delegate.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.mvpn.mitm.PrefetchedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

public class PrebufferedSocket extends Socket {
  /**
   * The real socket: every overridden method calls it, and close closes it.
   */
  Socket delegate;
  /**
   * Handed with pushbackLength to each PrefetchedInputStream; MitmSocket passes null and 0.
   */
  byte pushbackBytes[];
  int pushbackLength = 0;

  /**
   * The implicit Socket() call leaves the inherited socket unconnected; only the delegate carries
   * data.
   */
  PrebufferedSocket(Socket delegate, byte bytes[], int len) {
    this.delegate = delegate;
    pushbackBytes = bytes;
    pushbackLength = len;
  }

  public void bind(SocketAddress localAddr) throws IOException {
    delegate.bind(localAddr);
  }

  /**
   * Closing the delegate also closes its input and output streams, including the one wrapped by
   * getInputStream.
   */
  synchronized public void close() throws IOException {
    delegate.close();
  }

  public void connect(SocketAddress remoteAddr, int timeout) throws IOException {
    delegate.connect(remoteAddr, timeout);
  }

  /**
   * For a delegate not created from a SocketChannel this is null.
   */
  public SocketChannel getChannel() {
    return delegate.getChannel();
  }

  public InetAddress getInetAddress() {
    return delegate.getInetAddress();
  }

  /**
   * Each call wraps the same pushback array and length and the delegate's stream in a new
   * PrefetchedInputStream.
   */
  public InputStream getInputStream() throws IOException {
    return new PrefetchedInputStream(pushbackBytes, pushbackLength, delegate.getInputStream());
  }

  public boolean getKeepAlive() throws SocketException {
    return delegate.getKeepAlive();
  }

  public InetAddress getLocalAddress() {
    return delegate.getLocalAddress();
  }

  public int getLocalPort() {
    return delegate.getLocalPort();
  }

  public SocketAddress getLocalSocketAddress() {
    return delegate.getLocalSocketAddress();
  }

  public boolean getOOBInline() throws SocketException {
    return delegate.getOOBInline();
  }

  public OutputStream getOutputStream() throws IOException {
    return delegate.getOutputStream();
  }

  public int getPort() {
    return delegate.getPort();
  }

  synchronized public int getReceiveBufferSize() throws SocketException {
    return delegate.getReceiveBufferSize();
  }

  public SocketAddress getRemoteSocketAddress() {
    return delegate.getRemoteSocketAddress();
  }

  public boolean getReuseAddress() throws SocketException {
    return delegate.getReuseAddress();
  }

  synchronized public int getSendBufferSize() throws SocketException {
    return delegate.getSendBufferSize();
  }

  public int getSoLinger() throws SocketException {
    return delegate.getSoLinger();
  }

  synchronized public int getSoTimeout() throws SocketException {
    return delegate.getSoTimeout();
  }

  public boolean getTcpNoDelay() throws SocketException {
    return delegate.getTcpNoDelay();
  }

  public int getTrafficClass() throws SocketException {
    return delegate.getTrafficClass();
  }

  public boolean isBound() {
    return delegate.isBound();
  }

  /**
   * Reports the delegate's state, not that of the unconnected inherited socket.
   */
  public boolean isClosed() {
    return delegate.isClosed();
  }

  public boolean isConnected() {
    return delegate.isConnected();
  }

  public boolean isInputShutdown() {
    return delegate.isInputShutdown();
  }

  public boolean isOutputShutdown() {
    return delegate.isOutputShutdown();
  }

  public void sendUrgentData(int value) throws IOException {
    delegate.sendUrgentData(value);
  }

  public void setKeepAlive(boolean keepAlive) throws SocketException {
    delegate.setKeepAlive(keepAlive);
  }

  public void setOOBInline(boolean oobinline) throws SocketException {
    delegate.setOOBInline(oobinline);
  }

  public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
    delegate.setPerformancePreferences(connectionTime, latency, bandwidth);
  }

  synchronized public void setReceiveBufferSize(int size) throws SocketException {
    delegate.setReceiveBufferSize(size);
  }

  public void setReuseAddress(boolean reuse) throws SocketException {
    delegate.setReuseAddress(reuse);
  }

  synchronized public void setSendBufferSize(int size) throws SocketException {
    delegate.setSendBufferSize(size);
  }

  public void setSoLinger(boolean on, int timeout) throws SocketException {
    delegate.setSoLinger(on, timeout);
  }

  /**
   * Sets the timeout on the delegate, which governs blocking reads through the stream returned by
   * getInputStream.
   */
  synchronized public void setSoTimeout(int timeout) throws SocketException {
    delegate.setSoTimeout(timeout);
  }

  public void setTcpNoDelay(boolean on) throws SocketException {
    delegate.setTcpNoDelay(on);
  }

  public void setTrafficClass(int value) throws SocketException {
    delegate.setTrafficClass(value);
  }

  public void shutdownInput() throws IOException {
    delegate.shutdownInput();
  }

  public void shutdownOutput() throws IOException {
    delegate.shutdownOutput();
  }

  /**
   * Logging this wrapper shows the delegate's addresses and ports.
   */
  public String toString() {
    return delegate.toString();
  }

  public void connect(SocketAddress remoteAddr) throws IOException {
    delegate.connect(remoteAddr);
  }
}
