/*
 * Acts as a TLS-terminating proxy for a client socket that has already been accepted.
 * handleConnection wraps the socket in a server-mode SSLSocket that uses the key managers from
 * CryptoHelper, opens the remote side through the ConnectionFactory, writes a plain "200 OK"
 * CONNECT reply and binds an HttpCore server connection. It then hands everything to a MitmWorker
 * on a shared static pool. The worker feeds requests through HttpService to a wildcard
 * MitmHttpsHandler for as long as the context's "keepalive" flag is TRUE. upgradeToSsl can swap
 * the remote connection mid-session. SSL failures go to MitmUtils.handleSslException, and when the
 * host name is "AG" they can set MitmProxy2.networkBlocked.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;

import com.pelvaro.MAM.Android.AuthSSO.certsupport.MitmUtils;
import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;
import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParams;
import com.pelvaro.mdx.crypto.helper.CryptoHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;

public class MitmProxy {
	private ConnectionFactory wrapperFactory;
	private HttpService httpService;
	private Context context;
	private final HttpParams params;
	private boolean modeSwitching;
	SSLContext sslContext = null;
	SSLSocketFactory socketFactory;
	private final HttpRequestHandlerRegistry handlerRegistry;
	private final ConnectionReuseStrategy reuseStrategy;
	private final BasicHttpProcessor httpProcessor;
	String hostName;
	/**
	 * Static, so every proxy instance shares one executor, built with argument 40.
	 */
	private static ExecutorService workerPool = ConnectionExecutor
			.newExecutor(40);
	private static MdxLogger logger = MdxLogger.getInstance();

	public MitmProxy(Context context, String hostName, boolean modeSwitching,
			ConnectionFactory wrapperFactory)
	 {
		this.hostName = hostName;
		this.modeSwitching = modeSwitching;
		// The overridable factory methods run before context and wrapperFactory are assigned, so
		// an override must not depend on those fields.
		this.params = this.createParams();
		this.handlerRegistry = new HttpRequestHandlerRegistry();
		this.reuseStrategy = this.createReuseStrategy();
		// The "*" pattern sends every request URI to the same MitmHttpsHandler.
		this.handlerRegistry.register("*", new MitmHttpsHandler(
				this.reuseStrategy, hostName, context, wrapperFactory));
		this.httpProcessor = this.createProcessor();
		this.context = context;
		this.httpService = new HttpService(this.httpProcessor,
				this.reuseStrategy, new DefaultHttpResponseFactory());
		this.httpService.setParams(this.params);
		this.httpService.setHandlerResolver(this.handlerRegistry);
		try {
			KeyManager[] keymanager = getKeyManagers();

			this.sslContext = SSLContext.getInstance("TLSv1.2");
			// Only key managers are supplied; the null trust managers and null random source
			// select the provider defaults. This context acts only as a TLS server toward the
			// local client.
			this.sslContext.init(keymanager, null, null);
			this.socketFactory = this.sslContext.getSocketFactory();
			// Any failure in key or SSL setup ends construction with a RuntimeException, so no
			// proxy exists without a socket factory.
			this.wrapperFactory = wrapperFactory;
		} catch (Exception e) {
			throw new RuntimeException(
					"Failed to decode keystore or initialize sslContext", e);
		}
	}

	protected HttpParams createParams() {
		// Sets a 30 s read timeout, an 8192-byte buffer, no stale-connection check and
		// TCP_NODELAY; a linger of -1 leaves SO_LINGER off.
		return new BasicHttpParams()
				.setIntParameter("http.socket.timeout", 30000)
				.setIntParameter("http.socket.buffer-size", 8192)
				.setBooleanParameter("http.connection.stalecheck", false)
				.setBooleanParameter("http.tcp.nodelay", true)
				.setIntParameter("http.socket.linger", -1);
	}

	protected BasicHttpProcessor createProcessor() {
		return new BasicHttpProcessor();
	}

	public static KeyManager[] getKeyManagers() throws Exception {
			return CryptoHelper.getKeyManagers();
	}

	protected ConnectionReuseStrategy createReuseStrategy() {
		return new DefaultConnectionReuseStrategy();
	};

	private void writeConnectResponse(OutputStream out, String status,
			String host, int port) throws IOException {
		// For example, status "200 OK", host "example.com" and port 443 produce "HTTP/1.1 200
		// OK\r\nHost: example.com:443\r\nProxy-agent: MITMProxy/1.1\r\n\r\n", encoded with the
		// platform default charset.
		StringBuffer sb = new StringBuffer();
		sb.append("HTTP/1.1 ").append(status).append("\r\n")
				.append("Host: " + host + ":" + port + "\r\n")
				.append("Proxy-agent: MITMProxy/1.1\r\n").append("\r\n");

		out.write(sb.toString().getBytes());
		out.flush();
	}

	public void handleConnection(Socket inSocket, String remoteHost,
			int remotePort) {
		SSLSocket sslInSocket = null;
		HttpContext ctx = new BasicHttpContext((HttpContext) null);
		MitmConnection wrappedConn = null;
		boolean reportError = true;

		try {
			// autoClose is true, so closing sslInSocket also closes inSocket. No handshake runs
			// until the first I/O on sslInSocket, which lets the plain-text CONNECT reply below go
			// out on the raw stream first.
			sslInSocket = (SSLSocket) this.socketFactory.createSocket(inSocket,
					null, inSocket.getPort(), true);
			sslInSocket.setUseClientMode(false);

			DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
			// Stored before createConnection because the factory receives this context.
			ctx.setAttribute("modeSwitching", modeSwitching);

			wrappedConn = wrapperFactory.createConnection(this.hostName,
					remoteHost, remotePort, ctx);

			writeConnectResponse(inSocket.getOutputStream(), "200 OK",
					remoteHost, remotePort);

			// a failure while binding is only cleaned up, not reported
			reportError = false;
			conn.bind(sslInSocket, this.params);
			reportError = true;

			// From here on the worker owns sslInSocket, conn and wrappedConn; on success this
			// method closes none of them.
			this.workerPool.submit(new MitmWorker(this.httpService, ctx, conn,
					sslInSocket, wrappedConn, remoteHost, remotePort));

		} catch (ClientCertSocketFactory.HandshakeException hsException) {

			// The handshake failure blocks the network only when the proxy's host name is "AG";
			// either way the client socket is closed.
			if (this.hostName == "AG") {
				this.logger.error("MDX-MITM-HttpsServer",
						"Hostname verification failed.");
				MitmProxy2.networkBlocked = true;
			}
			if (sslInSocket != null) {
				try {
					sslInSocket.close();
				} catch (IOException ignore) {
					// nop
				}
			}
		} catch (Exception e) {
			if (reportError) {
				this.logger.error("MDX-MITM-HttpsServer",
						"Exception while connecting to remote: "
								+ e.getLocalizedMessage(), e);
				// The SSL error goes to MitmUtils only when a remote connection was created; if
				// the handler does not treat it as a handshake issue and the host is "AG", all
				// network access is marked blocked.
				if ((e instanceof SSLException)) {
					boolean handShakeException = false;
					if (wrappedConn != null) {
						boolean isAG = wrappedConn.isMode("AG");

						SSLException ex = (SSLException) e;
						handShakeException = MitmUtils.handleSslException(
								this.context, isAG, ex);

						if ((!handShakeException) && this.hostName == "AG") {
							MitmProxy2.networkBlocked = true;
						}
					}
				}
			}
			if (sslInSocket != null) {
				try {
					sslInSocket.close();
				} catch (IOException ignore) {
					this.logger.error("MDX-MITM-HttpsServer",
							e.getLocalizedMessage(), e);
				}
			}
			if (wrappedConn != null)
				try {
					wrappedConn.close();
				} catch (IOException ignore) {
					this.logger.error("MDX-MITM-HttpsServer",
							e.getLocalizedMessage(), e);
				}
		}
	}

	/**
	 * Serves one client connection on the pool and keeps the remote MitmConnection in the shared
	 * HttpContext, where handlers can replace it.
	 */
	public class MitmWorker extends SocketTask<Object> {
		HttpContext context;
		private final String remoteHost;
		private final int remotePort;
		private final HttpService httpService;
		private final HttpServerConnection connection;
		private final Socket clientSocket;
		private MitmConnection wrappedSocket;

		public MitmWorker(HttpService httpService, HttpContext context,
				HttpServerConnection connection, Socket clientSocket,
				MitmConnection wrappedSocket, String remoteHost, int remotePort) {
			this.httpService = httpService;
			this.context = context;
			this.connection = connection;
			this.clientSocket = clientSocket;
			this.wrappedSocket = wrappedSocket;
			this.remoteHost = remoteHost;
			this.remotePort = remotePort;
		}

		/**
		 * Returns false when the current remote connection is already in the requested scheme, and
		 * true only after a new connection was made, stored under "wrappedSocket" and attached to
		 * the client socket from "mitmsocket". The old connection is reset and closed before the
		 * new one is opened.
		 */
		public boolean upgradeToSsl(HttpContext context, String host,
				int port, String scheme) {
			boolean canContinue;

			MitmConnection wrappedSocket = (MitmConnection) context
					.getAttribute("wrappedSocket");
			if (wrappedSocket != null) {
				if (wrappedSocket.isMode(scheme)) {
					return false;
				}

				wrappedSocket.resetSocket();
				try {
					wrappedSocket.close();
				} catch (IOException e) {

				}
			}
			try {
				context.setAttribute("modeSwitching", MitmProxy.this.modeSwitching);
				try {
					wrappedSocket = wrapperFactory.createConnection(scheme, host, port, context);
				} catch (SSLException e) {
					logger.error("MDX-MITM-HttpsServer", host + " throws SSLException:" + e.getLocalizedMessage());
					throw e;
				}
				context.setAttribute("wrappedSocket", wrappedSocket);

				wrappedSocket.setSocket((Socket) context.getAttribute("mitmsocket"));
				logger.debug("MDX-MITM-HttpsServer", "Switched to " + scheme + " connection");
				return true;

			} catch (SSLException e) {
				logger.error("MDX-MITM-HttpsServer", host + " throws SSLException:" + e.getLocalizedMessage());
				// wrappedSocket still refers to the previous connection here, because the factory
				// threw before its result was assigned, so isAG reflects the old mode.
				if(wrappedSocket != null) {
					boolean isAG = wrappedSocket.isMode("AG");
					canContinue = MitmUtils.handleSslException(MitmProxy.this.context, isAG, e);

					if((!canContinue) && MitmProxy.this.hostName=="AG") {
						logger.debug("MDX-MITM-HttpsServer", "network will be blocked");
						MitmProxy2.networkBlocked = true;
					}
				}

				return false;

			} catch (UnknownHostException e) {
				logger.error("MDX-MITM-HttpsServer", e.getLocalizedMessage(), e);
				return false;

			} catch (IOException e) {
				logger.error("MDX-MITM-HttpsServer", e.getLocalizedMessage(), e);
				return false;
			}
		}

		/**
		 * Publishes the connection state into the context before the loop, because handlers and
		 * upgradeToSsl read it from there.
		 */
		public void serveConnection() {
			try {
				context.setAttribute("remoteHost", remoteHost);
				context.setAttribute("remotePort", remotePort);
				context.setAttribute("worker", this);
				context.setAttribute("wrappedSocket", wrappedSocket);
				context.setAttribute("mitmsocket", clientSocket);

				logger.debug("MDX-MITM-HttpsServer", "Started proxy for connection to " + remoteHost + ":" + remotePort);
				while (!Thread.interrupted()) {

					// Re-read on each pass, because a handler may have called upgradeToSsl during
					// the previous request and replaced the remote connection.
					wrappedSocket = (MitmConnection) context.getAttribute("wrappedSocket");
					if (wrappedSocket != null) {
						wrappedSocket.setSocket(clientSocket);
					}

					httpService.handleRequest(connection, context);

					Boolean keepAlive = (Boolean) context.getAttribute("keepalive");
					// A missing or FALSE "keepalive" attribute ends the session after one request,
					// closing the remote connection and then the client connection.
					if (!Boolean.TRUE.equals(keepAlive)) {
						if (wrappedSocket != null) {
							wrappedSocket.close();
						}
						connection.close();
						break;
					}
					System.out.println("Connection kept alive...");
				}
			} catch (RemoteErrorException e) {
				// Passes the remote error's reason and the proxy's Android context to
				// ConnectionParams as a cookie expiry.
				ConnectionParams.getInstance().onCookieExpired(e.getReason(),MitmProxy.this.context);
			} catch (SSLException e) {
				logger.error("MDX-MITM-HttpsServer", remoteHost + " throws SSLException:" + e.getLocalizedMessage());
				boolean handShakeException = false;

				MitmConnection wrappedSocket = (MitmConnection) context.getAttribute("wrappedSocket");
				// Takes the connection from the context, which may differ from the worker's field
				// if an upgrade happened.
				boolean isAG = wrappedSocket.isMode("AG");

				handShakeException = MitmUtils.handleSslException(MitmProxy.this.context, isAG, e);

				if ((!handShakeException) && MitmProxy.this.hostName == "AG") {
					logger.debug("MDX-MITM-HttpsServer","Network will be blocked");
					MitmProxy2.networkBlocked = true;
				}

			} catch (IOException e) {
				logger.error("MDX-MITM-HttpsServer", "Unexpected IOException: ",e);
		} catch (HttpException e) {
				logger.error("MDX-MITM-HttpsServer", "Unexpected HttpException: ", e);
			} catch (Exception e) {
				logger.error("MDX-MITM-HttpsServer", "Unexpected exception: ",e);
			} finally {
				logger.debug("MDX-MITM-HttpsServer", "pair:httpsClose " + clientSocket.toString());
				try {
					this.connection.shutdown();
				} catch (Exception ignore) {
					//nop
				}
				// The field holds the last connection taken from the context in the loop, so the
				// most recent remote connection is the one shut down.
				if(wrappedSocket != null) {

						try {
							wrappedSocket.shutdownConnection();
						} catch (IOException e) {
							logger.error("MDX-MITM-HttpsServer", "Ignoring exception while shutting down ctx connection");
						}
					}
			}
		}

		@Override
		public Object call() throws Exception {
			this.serveConnection();
			return null;
		}
	}
}
