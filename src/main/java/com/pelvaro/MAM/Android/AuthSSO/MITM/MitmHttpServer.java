/*
 * Serves HTTP on client sockets that a caller has already accepted and possibly begun reading,
 * replaying any pre-read bytes, binding a server connection and running it as a task on a shared
 * pool. Each connection gets its own HTTP context, which acts as shared state with the request
 * handler registered for every path. "mitmsocket" holds the client socket, "wrappedSocket" the
 * upstream connection, "worker" the running worker and "keepalive" the handler's verdict after
 * each request. A worker loops while keepalive is TRUE, and on exit shuts down the client
 * connection and any upstream connection. connectTarget lets a handler replace the upstream
 * connection with one of another mode during a request.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;

import com.pelvaro.MAM.Android.AuthSSO.certsupport.MitmUtils;
import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;
import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParams;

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

public class MitmHttpServer {
    /**
     * Static, so every server instance in the process shares it; each served connection is one
     * task here.
     */
    private static ExecutorService executor = ConnectionExecutor.newExecutor(40);
    private static MdxLogger logger = MdxLogger.getInstance();
    private final HttpParams params;
    private final HttpRequestHandlerRegistry handlerRegistry;
    private final ConnectionReuseStrategy reuseStrategy;
    private final BasicHttpProcessor processor;
    /**
     * Mode this server was built for; only used to decide whether an unresolved SSL failure sets
     * the network-blocked flag, which happens only for "AG".
     */
    private final String mode;
    HttpService httpService;
    /**
     * Copied into each new connection's context under "modeSwitching" so the handler and
     * interceptors can read it.
     */
    private boolean modeSwitching;
    private Context context;
    /**
     * Creates upstream connections by mode name for connectTarget; the registered handler was
     * given the same factory.
     */
    private ConnectionFactory socketFactoryRouter;

    /**
     * One instance per client connection, holding that connection's HTTP context; the pool runs it
     * through call().
     */
    public class ConnectionWorker extends SocketTask<Object> {
        private final HttpService httpService;
        private final HttpServerConnection connection;
        private final Socket socket;
        private final HttpContext context;

        public ConnectionWorker(HttpService httpService, HttpContext httpContext, HttpServerConnection httpServerConnection, Socket socket) {
            this.httpService = httpService;
            this.connection = httpServerConnection;
            this.socket = socket;
            this.context = httpContext;
        }

        /**
         * Switches the upstream connection for host and port to mode. Returns false
         * without any change when the connection is already in that mode. The old connection is
         * reset and closed before the new one is made, so on failure the context still holds a
         * closed connection.
         */
        public boolean connectTarget(HttpContext httpContext, String host, int port, String mode) {
            // Requires an upstream connection already present in the context, since the result is
            // used without a null check.
            MitmConnection mitmConnection = (MitmConnection) httpContext.getAttribute("wrappedSocket");
            if (mitmConnection.isMode(mode)) {
                return false;
            }
            MitmConnection currentConnection = (MitmConnection) httpContext.getAttribute("wrappedSocket");
            // The old connection is reset and then closed; an IOException from close is swallowed
            // so the switch still goes ahead.
            currentConnection.resetSocket();
            try {
                currentConnection.close();
            } catch (IOException e) {
            }
            try {
                MitmConnection newConnection;
                try {
                    newConnection = MitmHttpServer.this.socketFactoryRouter.createConnection(mode, host, port, httpContext);
                } catch (SSLException sSLException) {
                    MitmHttpServer.logger.error("MDX-MITM-HttpServer", host + " throws SSLException:" + sSLException.getLocalizedMessage());
                    throw sSLException;
                }
                // The new connection replaces the old one in the context first, then gets the
                // client socket stored by serveConnection, which may be the prebuffered wrapper.
                httpContext.setAttribute("wrappedSocket", newConnection);
                newConnection.setSocket((Socket) httpContext.getAttribute("mitmsocket"));
                return true;
            } catch (UnknownHostException e2) {
                MitmHttpServer.logger.error("MDX-MITM-HttpServer", e2.getLocalizedMessage(), e2);
                return false;
            } catch (SSLException e3) {
                // The helper is told whether the requested mode is "AG"; only when it reports the
                // failure unhandled and this server's own mode is "AG" is the process-wide block
                // flag raised. Unknown hosts and other I/O errors only log and return false.
                if (!MitmUtils.handleSslException(MitmHttpServer.this.context, "AG".equals(mode), e3) && MitmHttpServer.this.mode == "AG") {
                    MitmHttpServer.logger.debug("MDX-MITM-HttpServer", "network will be blocked");
                    MitmProxy2.networkBlocked = true;
                }
                return false;
            } catch (IOException e4) {
                MitmHttpServer.logger.error("MDX-MITM-HttpServer", e4.getLocalizedMessage(), e4);
                return false;
            }
        }

        /**
         * Registers itself as "worker" before the first request so the handler can reach
         * connectTarget, then serves requests until the thread is interrupted or keepalive is not
         * TRUE.
         */
        public void serveRequests() {
            this.context.setAttribute("worker", this);
            try {
                while (!Thread.interrupted()) {
                    MitmConnection mitmConnection = (MitmConnection) this.context.getAttribute("wrappedSocket");
                    this.httpService.handleRequest(this.connection, this.context);
                    // The connection is read again after handleRequest, as a mode switch may have
                    // replaced it; it can be null on the first request. The client socket is
                    // attached again after every request.
                    mitmConnection = (MitmConnection) this.context.getAttribute("wrappedSocket");
                    if (mitmConnection != null) {
                        mitmConnection.setSocket(this.socket);
                    }
                    // The handler writes this after each request; a missing value or FALSE closes
                    // both sides and ends the loop, while TRUE keeps reading from the same client
                    // connection.
                    Boolean bool = (Boolean) this.context.getAttribute("keepalive");
                    if (!Boolean.TRUE.equals(bool)) {
                        if (mitmConnection != null) {
                            mitmConnection.close();
                        }
                        this.connection.close();
                        break;
                    }
                    MitmHttpServer.logger.debug("MDX-MITM-HttpServer", "Connection kept alive...");
                }
            } catch (RemoteErrorException e) {
                // MitmHttpServer.this.context is the Android Context, distinct from the worker's
                // own HTTP context field; the error's reason is handed on and the loop ends.
                ConnectionParams.getInstance().onCookieExpired(e.getReason(), MitmHttpServer.this.context);
            } catch (SSLException e2) {
                MitmConnection mitmConnection2 = (MitmConnection) this.context.getAttribute("wrappedSocket");
                // An SSLException thrown before any upstream connection is created is handled as
                // not being in gateway mode.
                if (!MitmUtils.handleSslException(MitmHttpServer.this.context, mitmConnection2 != null && mitmConnection2.isMode("AG"), e2) && MitmHttpServer.this.mode == "AG") {
                    MitmHttpServer.logger.debug("MDX-MITM-HttpServer", "Network will be blocked");
                    MitmProxy2.networkBlocked = true;
                }
            } catch (IOException e3) {
                // Every other failure is only logged; all paths end the loop and fall through to
                // the cleanup below.
                MitmHttpServer.logger.error("MDX-MITM-HttpServer", "Unexpected: " + e3.getLocalizedMessage(), e3);
            } catch (HttpException e5) {
                MitmHttpServer.logger.error("MDX-MITM-HttpServer", "Unexpected: " + e5.getLocalizedMessage(), e5);
            } catch (Exception e8) {
                MitmHttpServer.logger.error("MDX-MITM-HttpServer", "Unexpected: " + e8.getLocalizedMessage(), e8);
            } finally {
                MitmHttpServer.logger.debug("MDX-MITM-HttpServer", "httpClose " + this.socket.toString());
                try {
                    // Shutdown rather than close, so pending output is not flushed; each shutdown
                    // has its own catch so a failure on the client side does not skip the upstream
                    // one.
                    this.connection.shutdown();
                } catch (IOException e11) {
                    MitmHttpServer.logger.error("MDX-MITM-HttpServer", e11.getLocalizedMessage(), e11);
                }
                MitmConnection mitmConnection6 = (MitmConnection) this.context.getAttribute("wrappedSocket");
                if (mitmConnection6 != null) {
                    try {
                        mitmConnection6.shutdownConnection();
                    } catch (IOException e12) {
                        MitmHttpServer.logger.error("MDX-MITM-HttpServer", e12.getLocalizedMessage(), e12);
                    }
                }
            }
        }

        /**
         * Pool entry point; the result is always null.
         */
        public Object call() throws Exception {
            serveRequests();
            return null;
        }
    }

    public MitmHttpServer(Context context, String mode, boolean modeSwitching, ConnectionFactory connectionFactory) {
        this.modeSwitching = modeSwitching;
        this.params = createParams();
        this.handlerRegistry = new HttpRequestHandlerRegistry();
        this.reuseStrategy = createReuseStrategy();
        // The handler receives the same reuse strategy instance that HttpService gets below, so
        // both judge keep-alive the same way.
        this.handlerRegistry.register("*", new ProxyRequestHandler(this.reuseStrategy, context, connectionFactory, mode));
        this.processor = createProcessor();
        this.context = context;
        this.httpService = new HttpService(this.processor, this.reuseStrategy, new DefaultHttpResponseFactory());
        this.httpService.setParams(this.params);
        this.httpService.setHandlerResolver(this.handlerRegistry);
        this.socketFactoryRouter = connectionFactory;
        this.mode = mode;
    }

    /**
     * Overridable hook called from the constructor, so an override runs before any subclass field
     * initialisers.
     */
    protected BasicHttpProcessor createProcessor() {
        return new BasicHttpProcessor();
    }

    protected ConnectionReuseStrategy createReuseStrategy() {
        return new DefaultConnectionReuseStrategy();
    }

    protected HttpParams createParams() {
        HttpParams basicHttpParams = new BasicHttpParams();
        // 30000 ms read timeout, 8192-byte buffers, no stale-connection check, TCP_NODELAY on, and
        // a linger of -1, which leaves SO_LINGER unset.
        basicHttpParams.setIntParameter("http.socket.timeout", 30000).setIntParameter("http.socket.buffer-size", 8192).setBooleanParameter("http.connection.stalecheck", false).setBooleanParameter("http.tcp.nodelay", true).setIntParameter("http.socket.linger", -1);
        return basicHttpParams;
    }

    /**
     * bArr and i are passed to PrebufferedSocket only when bArr is non-null; otherwise the socket
     * is bound directly. Returns as soon as the worker is submitted, so requests are served
     * asynchronously.
     */
    public void serveConnection(byte[] bArr, int i, Socket socket) throws IOException {
        Socket prebufferedSocket = bArr != null ? new PrebufferedSocket(socket, bArr, i) : socket;
        DefaultHttpServerConnection defaultHttpServerConnection = new DefaultHttpServerConnection();
        defaultHttpServerConnection.bind(prebufferedSocket, this.params);
        // A fresh context with no parent, so attributes from one connection never reach another.
        HttpContext basicHttpContext = new BasicHttpContext(null);
        basicHttpContext.setAttribute("mitmsocket", prebufferedSocket);
        basicHttpContext.setAttribute("modeSwitching", Boolean.valueOf(this.modeSwitching));
        executor.submit(new ConnectionWorker(this.httpService, basicHttpContext, defaultHttpServerConnection, prebufferedSocket));
    }
}
