/*
 * Accepts client sockets for an intercepting HTTP proxy and serves each one on a shared worker
 * pool using the Apache HttpCore server classes. handleConnection binds the socket to a server
 * connection, seeds a per-connection context and submits a ConnectionWorker. The worker loops over
 * requests, lets the catch-all handler act on them, re-attaches whichever tunnel the context
 * holds, and stops when keep-alive is not set. connectTunnel swaps the context's tunnel for a new
 * one of another access type. A client certificate failure in "AG" mode sets the static
 * MitmProxyServer flag that later connections check.
 */
package com.pelvaro.mvpn.mitm;

import android.content.Context;
import android.net.TrafficStats;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLException;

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

import com.pelvaro.mvpn.cert.Logger2;
import com.pelvaro.mvpn.gateway.ConnectionParams;
import com.pelvaro.mvpn.mitm2.TunnelUtils;

public class MitmHttpServer {

    /**
     * Static, so every server instance shares these 40 workers, and each connection holds one
     * worker until its request loop ends.
     */
    private static ExecutorService workerPool = ThreadPools.newExecutor(40);
    private static Logger2 logger = Logger2.getInstance();
    HttpService httpService;
    private final HttpParams params;
    @SuppressWarnings("deprecation")
    private final ConnectionReuseStrategy reuseStrategy;
    private final BasicHttpProcessor processor;
    private final HttpRequestHandlerRegistry handlerRegistry;
    private Context context;
    private boolean modeSwitching;
    private ConnectFactory interceptor;
    private final String accessType;

    @SuppressWarnings("deprecation")
    public MitmHttpServer(Context context, String accessType, boolean modeSwitching, ConnectFactory interceptor) {
        this.modeSwitching = modeSwitching;
        this.params = createParams();
        this.handlerRegistry = new HttpRequestHandlerRegistry();
        this.reuseStrategy = createReuseStrategy();
        // The reuse strategy must exist before this line because the handler receives it. The "*"
        // pattern sends every request URI to this one handler.
        handlerRegistry.register("*", new MitmHttpHandler(reuseStrategy, context, interceptor,accessType));
        this.processor = createProcessor();
        this.context = context;
        // Params and the handler resolver are set after construction, so the service only
        // dispatches once both are applied.
        this.httpService = new HttpService(processor, reuseStrategy, new DefaultHttpResponseFactory());
        httpService.setParams(params);
        httpService.setHandlerResolver(handlerRegistry);
        this.interceptor = interceptor;
        this.accessType=accessType;
    }

    public void handleConnection(byte[] initialize_bytes, int size, Socket inSocket) throws IOException {
        // The flag is set by a worker after an unhandled client certificate SSLException while the
        // server's access type is "AG". When it is set, the incoming socket is closed through
        // citrix.java.net.Socket.close.
        if (MitmProxyServer.isFipsEnabled()) {
            citrix.java.net.Socket.close(inSocket);
        }
        Socket socket;
        // When initial bytes are given, the connection reads through a DelegatingSocket built from
        // those bytes, their count and the real socket. Otherwise it reads inSocket directly.
        if (initialize_bytes != null) {
            socket = new DelegatingSocket(inSocket, initialize_bytes, size);
        } else {
            socket = inSocket;
        }

        DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
        conn.bind(socket, params);
        BasicHttpContext httpContext = new BasicHttpContext(null);
        // connectTunnel later reads "mitmsocket" back to attach a new tunnel to this client
        // socket.
        httpContext.setAttribute("mitmsocket", socket);
        httpContext.setAttribute("modeSwitching", modeSwitching);
        workerPool.submit(new ConnectionWorker(httpService, httpContext, conn, socket));
    }

    protected BasicHttpProcessor createProcessor() {
        return new BasicHttpProcessor();
    }

    @SuppressWarnings("deprecation")
    protected ConnectionReuseStrategy createReuseStrategy() {
        return new DefaultConnectionReuseStrategy();
    }

    protected HttpParams createParams() {
        HttpParams params = new BasicHttpParams();
        // Sets a 30000 ms read timeout, 8 * 1024 = 8192-byte buffers, no stale check and
        // TCP_NODELAY. A linger of -1 is negative, so SO_LINGER is left unset.
        params.setIntParameter("http.socket.timeout", 30000)
            .setIntParameter("http.socket.buffer-size", 8 * 1024)
            .setBooleanParameter("http.connection.stalecheck", false)
            .setBooleanParameter("http.tcp.nodelay", true).setIntParameter("http.socket.linger", -1);
        return params;
    }

    /**
     * Runs one client connection. It shares its HttpContext with the request handler, which is how
     * the current tunnel and keep-alive decision pass between them.
     */
    public class ConnectionWorker extends ConnectionTask<Object> {

        private final HttpService service;

        private final HttpServerConnection connection;

        private final Socket socket;
        private final HttpContext httpContext;


        public ConnectionWorker(HttpService service, HttpContext httpContext, HttpServerConnection conn, Socket socket) {
            this.service = service;
            this.connection = conn;
            this.socket = socket;
            this.httpContext = httpContext;
            
        }

        /**
         * Returns false without change when the current tunnel already has the requested access
         * type. It also returns false when connecting fails. Otherwise the old tunnel is reset and
         * flushed, a new one is opened through the interceptor, stored under "wrappedSocket" and
         * attached to the client socket. A null "wrappedSocket" attribute is not checked here.
         */
        public boolean connectTunnel(HttpContext httpContext, String host, int port, String accesstype) {
            WrappedSocket oldSocket = (WrappedSocket) httpContext.getAttribute("wrappedSocket");
            if (oldSocket.isAccessType(accesstype)) {
                return false;
            }
            WrappedSocket wrappedSocket;
            try {
                wrappedSocket = (WrappedSocket) httpContext.getAttribute("wrappedSocket");
                wrappedSocket.reset();
                try {
                    // A flush failure is ignored so that the new connection is still attempted.
                    wrappedSocket.flush();
                } catch (IOException exception) {
                    // Ignored.
                }
                try {
                    wrappedSocket = interceptor.connect(accesstype, host, port, httpContext);
                } catch (SSLException ssle) {
                    logger.error("MVPN-MITM-HttpServer", host + " throws SSLException:" + ssle.getLocalizedMessage());
                    // The rethrow hands the SSLException to the outer catch, where certificate
                    // handling runs after this log entry.
                    throw ssle;
                }
                httpContext.setAttribute("wrappedSocket", wrappedSocket);

                wrappedSocket.attach((Socket) httpContext.getAttribute("mitmsocket"));
                return true;

            } catch (UnknownHostException e) {
                logger.errorWithThrowable("MVPN-MITM-HttpServer", e.getLocalizedMessage(), e);
            } catch (SSLException ssle) {
                // The helper is told whether the requested type is "AG". The blocking decision
                // uses the server's own accessType field instead.
                if (!TunnelUtils.handleClientCertError(context, "AG".equals(accesstype), ssle)) {
                    if ("AG".equals(accessType)) {
                        logger.debug("MVPN-MITM-HttpServer", "network will be blocked");
                        MitmProxyServer.setFipsEnabled(true);
                    }
                }
            } catch (IOException e2) {
                logger.errorWithThrowable("MVPN-MITM-HttpServer", e2.getLocalizedMessage(), e2);
            }

            return false;
        }

        @Override
        public Object call() throws Exception {
            serve();
            return null;
        }

        public void serve() {
            // Stores this worker in the shared context under "worker", so code that receives the
            // context can reach it.
            httpContext.setAttribute("worker", this);
            // Tags this thread's network traffic with the thread id, so TrafficStats counts it per
            // worker.
            TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
            try {
                while (!Thread.interrupted()) {
                    // The tunnel is read again after handleRequest because the handler may replace
                    // it in the context. The attach and flush below apply to the current tunnel.
                    WrappedSocket wrappedSocket = (WrappedSocket) httpContext.getAttribute("wrappedSocket");

                    service.handleRequest(this.connection, httpContext);
                    wrappedSocket = (WrappedSocket) httpContext.getAttribute("wrappedSocket");
                    // several request can be arrived so let attach it again for attached current socket
                    if(wrappedSocket != null){
                        // Re-attaching after each request makes the tunnel follow this client
                        // socket across several requests on the same connection.
                        wrappedSocket.attach(this.socket);
                    }
                    // Any value other than Boolean.TRUE, including null when nothing set it, ends
                    // the loop. A handler that never sets "keepalive" gives exactly one request
                    // per connection.
                    Boolean keepAlive = (Boolean) httpContext.getAttribute("keepalive");
                    if (!Boolean.TRUE.equals(keepAlive)) {
                        if (wrappedSocket != null) {
                            // The tunnel is flushed before the client connection closes.
                            wrappedSocket.flush();
                        }
                        connection.close();
                        break;
                    } else {
                        logger.debug("MVPN-MITM-HttpServer", "Connection kept alive...");
                    }
                }

            } catch (SessionExpiredException sessionExpiredException) {
                // Session expiry ends the loop and goes to ConnectionParams, which gets the reason
                // and the context.
                ConnectionParams.getInstance().handleSessionExpired(sessionExpiredException.getReason(), context);
            } catch (SSLException ssle) {
                // An SSLException thrown before any tunnel is stored is handled as not being in
                // gateway mode.
                WrappedSocket wrappedSocket = (WrappedSocket) httpContext.getAttribute("wrappedSocket");
                // The "AG" check uses the tunnel's own access type and counts as false when no
                // tunnel exists. Blocking is applied only when the helper returns false and the
                // server itself is "AG".
                if (!TunnelUtils.handleClientCertError(context, wrappedSocket != null && wrappedSocket.isAccessType("AG"),
                    ssle)) {
                    if ("AG".equals(accessType)) {
                        logger.debug("MVPN-MITM-HttpServer", "Network will be blocked");
                        MitmProxyServer.setFipsEnabled(true);
                    }
                }
            } catch (IOException ioe) {
                logger.errorWithThrowable("MVPN-MITM-HttpServer", "Unexpected: " + ioe.getLocalizedMessage(), ioe);
            } catch (HttpException httpe) {
                logger.errorWithThrowable("MVPN-MITM-HttpServer", "Unexpected: " + httpe.getLocalizedMessage(), httpe);
            } catch (Exception exception) {
                logger.errorWithThrowable("MVPN-MITM-HttpServer", "Unexpected: " + exception.getLocalizedMessage(), exception);
            } finally {
                logger.debug("MVPN-MITM-HttpServer", "httpClose " + citrix.java.net.Socket.toString(socket));
                try {
                    // shutdown runs on every exit path, including after the close in the loop, so
                    // the socket is released even when a request throws.
                    connection.shutdown();
                } catch (IOException e) {
                    logger.errorWithThrowable("MVPN-MITM-HttpServer", e.getLocalizedMessage(), e);
                }
                // Only the tunnel stored last in the context is released. Tunnels already replaced
                // by connectTunnel were reset there instead.
                WrappedSocket wrappedSocket = (WrappedSocket) httpContext.getAttribute("wrappedSocket");
                if (wrappedSocket != null) {
                    try {
                        wrappedSocket.release();
                    } catch (IOException e) {
                        logger.errorWithThrowable("MVPN-MITM-HttpServer", e.getLocalizedMessage(), e);
                    }
                }
            }
        }

    }
}
