/*
 * Serves HTTP on already accepted sockets with Apache HttpCore: the constructor wires an
 * HttpService with one ProxyRequestHandler for every path, and handleSocket binds each socket to a
 * server connection and queues a ConnectionHandler on a shared pool. The handler answers requests
 * on that connection until the context asks not to keep it alive, an error occurs or its thread is
 * interrupted. Cancelling a handler's future closes its socket through CancellableSocketTask.
 */
package com.pelvaro.media.proxy;

import android.content.Context;

import com.pelvaro.LogHelper;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLContext;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;

class HttpRequestServer {
    public final static String TAG = "com.pelvaro.media.a.g";
    private final HttpParams params;
    private final HttpRequestHandlerRegistry handlerRegistry;
    private final ConnectionReuseStrategy reuseStrategy;
    private final BasicHttpProcessor processor;
    private HttpService httpService;
    /**
     * Static, so every HttpRequestServer instance shares one 20-thread pool for connection
     * handling, separate from the accept pool in ProxyServer.
     */
    private final static ExecutorService executor = ConnectionExecutor.newPool(20);
    SSLContext sslContext=null;

    public HttpRequestServer(Context context) {
        super();
        params = createParams();
        handlerRegistry = new HttpRequestHandlerRegistry();
        reuseStrategy = createReuseStrategy();
        // The "*" pattern sends every request path to the same handler.
        handlerRegistry.register("*", new ProxyRequestHandler(reuseStrategy, context));
        processor = createProcessor();
        httpService = new HttpService(processor, reuseStrategy, new DefaultHttpResponseFactory());
        httpService.setParams(params);
        httpService.setHandlerResolver(handlerRegistry);

    }

    protected HttpParams createParams() {
        HttpParams tParams = new BasicHttpParams();
        // Also sets 8192-byte socket buffers, no stale-connection check, Nagle off through
        // TCP_NODELAY, and SO_LINGER -1, which leaves the socket's linger setting untouched.
        tParams
            // Socket timeout (SO_TIMEOUT) in milliseconds while waiting for data.
            .setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60000)
            .setIntParameter(HttpConnectionParams.SOCKET_BUFFER_SIZE, 8192)
            .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
            .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
            .setIntParameter(CoreConnectionPNames.SO_LINGER, -1);
        return tParams;
    }

    protected BasicHttpProcessor createProcessor() {
        // An empty processor, so no request or response interceptors run around the handler.
        return new BasicHttpProcessor();
    }

    protected ConnectionReuseStrategy createReuseStrategy() {
        // Shared by the HttpService and the ProxyRequestHandler.
        return new DefaultConnectionReuseStrategy();
    }

    public void handleSocket(Socket socket) {
        DefaultHttpServerConnection serverConnection;
        try {
            serverConnection = new DefaultHttpServerConnection();
            serverConnection.bind(socket, params);
            // A fresh context per connection, so attributes such as keepalive and serverSocket do
            // not carry over between connections.
            HttpContext context = new BasicHttpContext(null);
            // Returns at once; the connection is served on a pool thread.
            executor.submit(new ConnectionHandler(httpService, context, serverConnection, socket));
        } catch (Exception e) {
            LogHelper.debug(TAG, "Something wrong happened:" + e.getLocalizedMessage());

            // On any failure while binding or submitting, the socket is closed here because no
            // handler is running to close it.
            if (socket != null)
                try {
                    citrix.java.net.Socket.close(socket);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
        }
    }

    public class ConnectionHandler extends CancellableSocketTask<Object> {
        HttpContext context;
        private final HttpService service;
        private final HttpServerConnection connection;
        private final Socket socket;

        public ConnectionHandler(
                final HttpService httpService,
                HttpContext context,
                final HttpServerConnection conn, Socket socket) {
            super();
            this.service = httpService;
            this.context = context;
            this.connection = conn;
            // Stored in the base field too, so cancelling the future closes this socket.
            this.socket = super.socket = socket;
        }

        public void process() {
            try {
                // Gives request handlers the raw socket through the context.
                context.setAttribute("serverSocket", socket);
                // The interrupt from cancel(true) is seen only between requests, and
                // Thread.interrupted clears it when checked.
                while (!Thread.interrupted()) {
                    this.service.handleRequest(this.connection, this.context);
                    // The loop goes on only when the attribute keepalive holds Boolean.TRUE; a
                    // missing or false value closes the connection after one request. The reuse
                    // strategy is not consulted here.
                    Boolean keepalive = (Boolean) context.getAttribute("keepalive");
                    if (!Boolean.TRUE.equals(keepalive)) {
                        this.connection.close();
                        break;
                    }
                    System.out.println("Connection kept alive...");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (HttpException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
                // Runs on every exit path, including after the close above; all exceptions are
                // printed and swallowed, so the future completes normally.
                try {
                    this.connection.close();

                } catch (IOException ignore) {
                	ignore.printStackTrace();
                }
            }
        }

        @Override
        public Object call() throws Exception {
            // Returns null once process ends; the result carries no data.
            process();
            return null;
        }

    }

}
