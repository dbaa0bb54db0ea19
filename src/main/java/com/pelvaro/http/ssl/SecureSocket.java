/*
 * SSLSocket facade that runs TLS through an SslEngineWrapper over a separate underlying socket
 * instead of through its own inherited Socket. Each constructor opens or takes that socket and
 * builds an SSLEngine for host and port; reads and writes go through SslInputStream and
 * SslOutputStream, both created lazily over the engine. Address and state queries and most option
 * setters reach the underlying socket through a static helper, while SSL configuration methods are
 * inert. The first and third constructors share one static context built once; the second builds a
 * fresh context with the caller's key managers.
 */
package com.pelvaro.http.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import com.pelvaro.http.engine.SslEngineWrapper;
import com.pelvaro.http.trust.TrustAllManager;

public class SecureSocket extends SSLSocket {
	/**
	 * Opens a new keep-alive socket and wraps an engine from the shared context; IOException from
	 * opening the socket propagates.
	 */
	public SecureSocket(final String host, final int port, final String protocol) throws IOException {
		this.host = host;
		this.port = port;
		Socket socket = null;
		inputStream = null;
		outputStream = null;
		SslEngineWrapper engine;
		try {
			// Runs before the socket is opened, so a context failure leaves socket null and
			// nothing connected; the failure is only printed and engine stays null.
			initContext(protocol);
			socket = citrix.java.net.Socket.createObject(host, port);
			citrix.java.net.Socket.setKeepAlive(socket, true);
			engine = new SslEngineWrapper(sslContext.createSSLEngine(host, port), socket, false);
		} catch (KeyManagementException e) {
			e.printStackTrace();
			engine = null;
		}
		// Assigned through locals because the fields are final and must be set exactly once on
		// every path, including the failure path.
		this.engine = engine;
		this.socket = socket;
	}

	/**
	 * Uses a context private to this socket, initialised with the given key managers, so they
	 * affect only this socket. IOException propagates; any other failure, including
	 * createContext's IllegalStateException, is printed and leaves engine null while the opened
	 * socket is kept.
	 */
	public SecureSocket(final String host, final int port, final String protocol, KeyManager[] managers) throws IOException  {
		this.host = host;
		this.port = port;
		Socket socket = null;
		inputStream = null;
		outputStream = null;
		SslEngineWrapper engine;
		try {			
			final SSLContext context = createContext(protocol, managers);
			socket = citrix.java.net.Socket.createObject(host, port);
			citrix.java.net.Socket.setKeepAlive(socket, true);
			engine = new SslEngineWrapper(context.createSSLEngine(host, port), socket, true);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			engine = null;
		}
		this.engine = engine;
		this.socket = socket;
	}

	/**
	 * Wraps a socket supplied by the caller; no keep-alive is set here, and close() on this object
	 * closes that socket directly only when engine is null.
	 */
	public SecureSocket(final Socket socket, final String host, final int port, final String protocol) throws IOException {
		this.host = host;
		this.port = port;
		inputStream = null;
		outputStream = null;
		SslEngineWrapper engine;
		try {
			initContext(protocol);
			engine = new SslEngineWrapper(sslContext.createSSLEngine(host, port), socket, false);
		} catch (KeyManagementException e) {
			e.printStackTrace();
			engine = null;
		}
		this.engine = engine;
		this.socket = socket;
	}

	/**
	 * Builds the class-wide context lazily under the class lock so concurrent constructors create
	 * it once. The first caller's protocol and trust setting stick: later calls with another
	 * protocol, or after setTrustAll changes, reuse the existing context. An unknown protocol
	 * becomes KeyManagementException and sslContext stays null, so the next call retries.
	 */
	private void initContext(final String protocol) throws KeyManagementException {
		synchronized (SecureSocket.class) {
			if (sslContext == null) {
				try {
					sslContext = SSLContext.getInstance(protocol);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					throw new KeyManagementException(e);
				}
				// Null trust managers select the platform default; with useTrustAll set, this
				// instance's TrustAllManager array is used instead. Null key managers and random
				// take the defaults.
				citrix.javax.net.ssl.SSLContext.init(sslContext, null, useTrustAll ? trustManagers : null, null);
			}
		}
	}
	
	/**
	 * Calls SSLContext.init reflectively with the caller's key managers. If the protocol is
	 * unknown, sslContext is null, the invoke then fails on the null receiver, and that surfaces
	 * as IllegalStateException.
	 */
	private SSLContext createContext(final String protocol, KeyManager[] managers) {
		SSLContext sslContext = null;
		try {
			try {
				sslContext = SSLContext.getInstance(protocol);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				sslContext = null;
			}
			Class<?> cls = Class.forName("javax.net.ssl.SSLContext");
			Method m = cls.getMethod("init", KeyManager[].class, TrustManager[].class, SecureRandom.class);
			m.invoke(sslContext, managers, useTrustAll ? trustManagers : null, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return sslContext;
	}

	/**
	 * Read only when a context is built, so the shared context keeps whatever setting it had when
	 * first created.
	 */
	public static void setTrustAll(final boolean useTrustAll) {
		SecureSocket.useTrustAll = useTrustAll;
	}

	@Override
	public void shutdownInput() throws IOException {
		super.shutdownInput();
	}

	@Override
	public void shutdownOutput() throws IOException {
		super.shutdownOutput();
	}

	@Override
	public SSLParameters getSSLParameters() {
		return super.getSSLParameters();
	}

	@Override
	public void setSSLParameters(SSLParameters p) {
		super.setSSLParameters(p);
	}

	/**
	 * Cipher suite, protocol, session, handshake and client-mode methods below are inert: getters
	 * return empty arrays, false or null, and setters do nothing, so none of them reach the
	 * engine.
	 */
	@Override
	public String[] getSupportedCipherSuites() {
		return new String[0];
	}

	@Override
	public String[] getEnabledCipherSuites() {
		return new String[0];
	}

	@Override
	public void setEnabledCipherSuites(String[] suites) {
	}

	@Override
	public String[] getSupportedProtocols() {
		return new String[0];
	}

	@Override
	public String[] getEnabledProtocols() {
		return new String[0];
	}

	@Override
	public void setEnabledProtocols(String[] protocols) {
	}

	@Override
	public boolean getEnableSessionCreation() {
		return false;
	}

	@Override
	public void setEnableSessionCreation(boolean flag) {
	}

	@Override
	public SSLSession getSession() {
		return null;
	}

	@Override
	public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
	}

	@Override
	public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
	}

	@Override
	public void startHandshake() throws IOException {
	}

	@Override
	public boolean getUseClientMode() {
		return false;
	}

	@Override
	public void setUseClientMode(boolean mode) {
	}

	@Override
	public boolean getNeedClientAuth() {
		return false;
	}

	@Override
	public void setNeedClientAuth(boolean need) {
	}

	@Override
	public boolean getWantClientAuth() {
		return false;
	}

	@Override
	public void setWantClientAuth(boolean want) {
	}

	/**
	 * Closes through the engine when there is one; the raw socket is closed directly only when
	 * engine setup failed.
	 */
	@Override
	public synchronized void close() throws IOException {
		if (engine != null) {
			engine.close();
		} else if (socket != null) {
			socket.close();
		}
	}

	/**
	 * connect and bind have no effect: the constructors already open or receive the underlying
	 * socket.
	 */
	@Override
	public void connect(SocketAddress endpoint) throws IOException {
	}

	@Override
	public void connect(SocketAddress endpoint, int timeout) throws IOException {
	}

	@Override
	public void bind(SocketAddress localAddr) throws IOException {
	}

	/**
	 * Address and state queries report the underlying socket, not this object's inherited Socket
	 * state.
	 */
	@Override
	public InetAddress getInetAddress() {
		return citrix.java.net.Socket.getInetAddress(socket);
	}

	/**
	 * Created once and cached under the object lock, so repeated calls return the same stream over
	 * the engine.
	 */
	@Override
	public synchronized InputStream getInputStream() throws IOException {
		if (inputStream == null) {
			inputStream = new SslInputStream(engine);
		}
		return inputStream;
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
	public synchronized OutputStream getOutputStream() throws IOException {
		if (outputStream == null) {
			outputStream = new SslOutputStream(engine);
		}
		return outputStream;
	}

	/**
	 * Returns the port given to the constructor rather than asking the socket.
	 */
	@Override
	public int getPort() {
		return port;
	}

	/**
	 * These getters read this object's inherited Socket state, not the underlying socket.
	 */
	@Override
	public int getSoLinger() throws SocketException {
		return super.getSoLinger();
	}

	@Override
	public synchronized int getReceiveBufferSize() throws SocketException {
		return super.getReceiveBufferSize();
	}

	@Override
	public synchronized int getSendBufferSize() throws SocketException {
		return super.getSendBufferSize();
	}

	@Override
	public synchronized int getSoTimeout() throws SocketException {
		return super.getSoTimeout();
	}

	@Override
	public boolean getTcpNoDelay() throws SocketException {
		return super.getTcpNoDelay();
	}

	/**
	 * Setters apply the option to the inherited Socket, then to the underlying socket; if the
	 * first step throws, the underlying socket is left unchanged.
	 */
	@Override
	public void setKeepAlive(boolean keepAlive) throws SocketException {
		super.setKeepAlive(keepAlive);
		citrix.java.net.Socket.setKeepAlive(socket, keepAlive);
	}

	@Override
	public synchronized void setSendBufferSize(int size) throws SocketException {
		super.setSendBufferSize(size);
		citrix.java.net.Socket.setSendBufferSize(socket, size);
	}

	@Override
	public synchronized void setReceiveBufferSize(int size) throws SocketException {
		super.setReceiveBufferSize(size);
		citrix.java.net.Socket.setReceiveBufferSize(socket, size);
	}

	@Override
	public void setSoLinger(boolean on, int linger) throws SocketException {
		super.setSoLinger(on, linger);
		citrix.java.net.Socket.setSoLinger(socket, on, linger);
	}

	@Override
	public synchronized void setSoTimeout(int timeout) throws SocketException {
		super.setSoTimeout(timeout);
		citrix.java.net.Socket.setSoTimeout(socket, timeout);
	}

	@Override
	public void setTcpNoDelay(boolean on) throws SocketException {
		super.setTcpNoDelay(on);
		citrix.java.net.Socket.setTcpNoDelay(socket, on);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public SocketAddress getLocalSocketAddress() {
		return citrix.java.net.Socket.getLocalSocketAddress(socket);
	}

	@Override
	public SocketAddress getRemoteSocketAddress() {
		return citrix.java.net.Socket.getRemoteSocketAddress(socket);
	}

	@Override
	public boolean isBound() {
		return citrix.java.net.Socket.isBound(socket);
	}

	@Override
	public boolean isConnected() {
		return citrix.java.net.Socket.isConnected(socket);
	}

	@Override
	public boolean isClosed() {
		return citrix.java.net.Socket.isClosed(socket);
	}

	@Override
	public boolean isInputShutdown() {
		return citrix.java.net.Socket.isInputShutdown(socket);
	}

	@Override
	public boolean isOutputShutdown() {
		return citrix.java.net.Socket.isOutputShutdown(socket);
	}

	/**
	 * Reuse-address, OOB, traffic class, urgent data, channel and performance preferences go only
	 * to the inherited Socket and never reach the underlying socket.
	 */
	@Override
	public void setReuseAddress(boolean on) throws SocketException {
		super.setReuseAddress(on);
	}

	@Override
	public boolean getReuseAddress() throws SocketException {
		return super.getReuseAddress();
	}

	@Override
	public void setOOBInline(boolean on) throws SocketException {
		super.setOOBInline(on);
	}

	@Override
	public boolean getOOBInline() throws SocketException {
		return super.getOOBInline();
	}

	@Override
	public void setTrafficClass(int value) throws SocketException {
		super.setTrafficClass(value);
	}

	@Override
	public int getTrafficClass() throws SocketException {
		return super.getTrafficClass();
	}

	@Override
	public void sendUrgentData(int value) throws IOException {
		super.sendUrgentData(value);
	}

	@Override
	public SocketChannel getChannel() {
		return super.getChannel();
	}

	@Override
	public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
		super.setPerformancePreferences(connectionTime, latency, bandwidth);
	}

	/**
	 * Shared by every socket from the first or third constructor; built once by initContext.
	 */
	private static SSLContext sslContext;
	private static boolean useTrustAll;
	/**
	 * Per-instance array holding one TrustAllManager, used only when useTrustAll is set at context
	 * creation.
	 */
	private TrustManager[] trustManagers = new TrustManager[] { new TrustAllManager() };
	/**
	 * Null when context or engine setup failed; the streams and close() are built on it.
	 */
	private final SslEngineWrapper engine;
	private final Socket socket;
	private String host;
	private int port;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
}
