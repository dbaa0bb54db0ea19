package com.pelvaro.http.ssl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * The ticket HTTP transport: makes requests and lets at most the given number of them hold a
 * connection at once. Each request opens its own connection (TLS for https) and closes it when done.
 */
public class AccountSetupFragment {
    private final Context context;
    private final Semaphore connections;

    public AccountSetupFragment(Context context, int maxConnections) {
        this.context = context;
        this.connections = new Semaphore(maxConnections, true);
    }

    /** A request whose body of unknown length is sent chunked. */
    public HttpTransaction createRequest(String host, AccountConfigurator uri, String method, Map<String, String> headers,
            ConnectionListener listener, InputStream body, int readTimeout) {
        return new HttpTransaction(this, uri, method, headers, listener, body, -1, readTimeout);
    }

    /** A request with a body of the given length (none when the body is null). */
    public HttpTransaction createRequest(String host, AccountConfigurator uri, String method, Map<String, String> headers,
            ConnectionListener listener, InputStream content, int length, int readTimeout) {
        return new HttpTransaction(this, uri, method, headers, listener, content, content == null ? 0 : length, readTimeout);
    }

    Socket connect(AccountConfigurator uri) throws IOException {
        connections.acquireUninterruptibly();
        try {
            return uri.isSecure() ? new SecureSocket(uri.getHost(), uri.getPort(), "TLS")
                    : citrix.java.net.Socket.createObject(uri.getHost(), uri.getPort());
        } catch (IOException | RuntimeException e) {
            connections.release();
            throw e;
        }
    }

    void release(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // the connection is gone either way
        } finally {
            connections.release();
        }
    }
}
