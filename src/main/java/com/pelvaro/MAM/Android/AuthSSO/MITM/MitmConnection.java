/*
 * Wraps one upstream socket for the proxy. The socket is wrapped in a MitmSocket, bound to an
 * HttpCore client connection, and paired with the RequestRewriter chosen for its mode.
 * handleRequest rewrites an outgoing request, and executeRequest sends it over the bound
 * connection, running the processor's interceptors around the exchange. close and
 * shutdownConnection tear down both the wrapper and the connection.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;

import com.pelvaro.MAM.Android.AuthSSO.certsupport.HttpLogUtils;
import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;
import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParams;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;

public class MitmConnection {
    private static MdxLogger log = MdxLogger.getInstance();
    private Socket rawSocket;
    private MitmSocket clientSocket;
    private RequestRewriter handler;
    private String mode;
    private DefaultHttpClientConnection connection;

    public MitmConnection(Socket socket, RequestRewriter handler, String mode) throws IOException {
        this.rawSocket = socket;
        // The HTTP connection is bound to this wrapper, not to the raw socket, so all traffic
        // passes through MitmSocket.
        this.clientSocket = new MitmSocket(this.rawSocket);
        this.handler = handler;
        this.mode = mode;
        connection = new DefaultHttpClientConnection();
        try {
            connection.bind(clientSocket, createParams());
        } catch (IOException e) {
            // A failed bind is only logged and the object is still built; isOpen then reports
            // false because the connection never opened.
            log.error("MDX-MITM_Conn", "Bind socket failed", e);
        }
    }

    public HttpRequest handleRequest(
                    HttpRequest request,
                    String address,
                    String secStatus,
                    String securityPolicy,
                    ConnectionParams connectionParams,
                    HttpContext httpContext,
                    Context context) {
        return handler.rewrite(request, address, secStatus, securityPolicy, ConnectionParams.getInstance(), httpContext, context);
    }

    public Socket getClientSocket() {
        return clientSocket;
    }
    
    public boolean isOpen() {
        return connection.isOpen();
    }
    protected HttpParams createParams() {
        HttpParams params = new BasicHttpParams();
        // Reads time out after 30 seconds and buffers are 8 KiB. The stale check and Nagle's
        // algorithm are off, and a linger of -1 leaves SO_LINGER disabled.
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000)
            .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
            .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
            .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
            .setIntParameter(CoreConnectionPNames.SO_LINGER, -1);
        return params;
    }

    public void resetSocket() {
        clientSocket.cancelRead();
    }

    public void shutdownConnection() throws IOException {
        clientSocket.shutdownReader();
        connection.shutdown();
    }

    public void setSocket(Socket socket) {
        // Only the wrapper is handed the new socket; rawSocket and the bound connection stay as
        // they were.
        this.clientSocket.startReading(socket);
    }

    public void close() throws IOException {
        clientSocket.close();
        connection.close();
    }

    public boolean isMode(String s) {
        // The comparison ignores case, so "ag" matches a connection created with "AG".
        return s.equalsIgnoreCase(this.mode);
    }

    public HttpResponse executeRequest(
                    HttpRequest request,
                    BasicHttpProcessor httpProcessor,
                    HttpContext httpContext) throws HttpException, IOException {
        HttpLogUtils.logRequest(request);
        // Send modified request to server
        HttpRequestExecutor exe = new HttpRequestExecutor();
        // preProcess runs the processor's request interceptors, execute writes the request and
        // reads the response over the bound connection, and postProcess runs the response
        // interceptors, such as those added by InterceptorConfigurer.
        exe.preProcess(request, httpProcessor, httpContext);
        HttpResponse serverResponse = exe.execute(request, connection, httpContext);
        exe.postProcess(serverResponse, httpProcessor, httpContext);
        return serverResponse;
    }
}
