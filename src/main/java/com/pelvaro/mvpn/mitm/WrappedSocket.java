package com.pelvaro.mvpn.mitm;

import com.pelvaro.mvpn.cert.Logger2;
import com.pelvaro.mvpn.gateway.ConnectionParams;
import com.pelvaro.mvpn.mitm2.HttpLogUtils;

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

/**
 * The proxy's outgoing connection for one mode ("direct" or "AG"): the socket that ConnectFactory
 * opened, read through a ClientSocket so a read can wait in the background while the app's socket
 * is idle (attach), the HTTP client connection over it, and the mode's route that rewrites requests.
 */
public class WrappedSocket {
    private static Logger2 log = Logger2.getInstance();
    private final Socket socket;
    private final ClientSocket serverSide;
    private final ModeRoute route;
    private final String mode;
    private final DefaultHttpClientConnection connection = new DefaultHttpClientConnection();

    /** A failed bind is only logged; the connection then reports itself as not connected. */
    public WrappedSocket(Socket socket, ModeRoute route, String mode) {
        this.socket = socket;
        this.serverSide = new ClientSocket(socket);
        this.route = route;
        this.mode = mode;
        try {
            connection.bind(serverSide, createParams());
        } catch (IOException e) {
            log.errorWithThrowable("MVPN-MITM-WrappedSocket", "Bind socket failed", e);
        }
    }

    private static HttpParams createParams() {
        return new BasicHttpParams()
                .setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000)
                .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
                .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
                .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
                .setIntParameter(CoreConnectionPNames.SO_LINGER, -1);
    }

    public Socket getSocket() {
        return socket;
    }

    public boolean isConnected() {
        return connection.isOpen();
    }

    /** Compares the mode without regard to case. */
    public boolean isMode(String mode) {
        return mode.equalsIgnoreCase(this.mode);
    }

    public boolean isAccessType(String mode) {
        return isMode(mode);
    }

    public boolean matches(String mode) {
        return isMode(mode);
    }

    /** The request as this mode's route sends it on. */
    public HttpRequest prepareRequest(HttpRequest request, String scheme, String host, String port,
            ConnectionParams params, HttpContext context) {
        return route.rewrite(request, scheme, host, port, params, context);
    }

    /** Sends the request and reads the response, running the processor's interceptors around it. */
    public HttpResponse execute(HttpRequest request, BasicHttpProcessor processor, HttpContext context)
            throws HttpException, IOException {
        HttpLogUtils.logRequest(request);
        HttpRequestExecutor executor = new HttpRequestExecutor();
        executor.preProcess(request, processor, context);
        HttpResponse response = executor.execute(request, connection, context);
        executor.postProcess(response, processor, context);
        return response;
    }

    /**
     * While the app's socket waits for its next request, a background read watches this connection:
     * when the server closes it, the app's socket is closed too.
     */
    public void attach(Socket appSocket) {
        serverSide.startRead(appSocket);
    }

    public void attachSocket(Socket appSocket) {
        attach(appSocket);
    }

    /** Stops the background read. */
    public void reset() {
        serverSide.cancelRead();
    }

    public void detach() {
        reset();
    }

    public void flush() throws IOException {
        connection.flush();
    }

    public void close() throws IOException {
        serverSide.closeStream();
        connection.close();
    }

    public void release() throws IOException {
        close();
    }

    public void shutdown() throws IOException {
        serverSide.closeStream();
        connection.shutdown();
    }
}
