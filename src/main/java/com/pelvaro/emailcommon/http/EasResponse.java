/*
 * The constructor reads the status and reason phrase once. Headers and length are read from the
 * connection on every call. The body stream is opened lazily and cached, and release closes
 * whatever was opened, then disconnects.
 */
package com.pelvaro.emailcommon.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * The reply read from an HttpURLConnection (HttpUrlConnRequest.send): the status is read when
 * the response arrives, the body is the connection's input stream, or its error stream for
 * statuses of 400 and up.
 */
public class EasResponse extends ResponseBase {
    private final HttpURLConnection connection;
    private InputStream stream;
    private String reasonPhrase;

    public EasResponse(HttpURLConnection connection) throws IOException {
        this.connection = connection;
        // The status is set here, before any body is read, so getStream can choose between the
        // error stream and the input stream.
        this.status = citrix.java.net.HttpURLConnection.getResponseCode(connection);
        this.reasonPhrase = connection.getResponseMessage();
    }

    @Override
    public InputStream getStream() {
        // Opened once and cached. If opening fails, null is returned and the next call tries
        // again.
        if (stream == null) {
            try {
                // getErrorStream can return null when the server sent no error body, so a reply of
                // 400 or higher may give no stream.
                stream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            } catch (IOException e) {
                stream = null;
            }
        }
        return stream;
    }

    @Override
    public String getHeader(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public List<String> getHeaders(String name) {
        // Gives null when the reply has no header of that name.
        return connection.getHeaderFields().get(name);
    }

    @Override
    public int getLength() {
        // Gives -1 when the reply states no content length.
        return connection.getContentLength();
    }

    @Override
    public String getReasonPhrase() {
        return reasonPhrase;
    }

    @Override
    public void release() {
        // Only a stream that getStream opened is closed, and disconnect runs either way.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // closing only
            }
        }
        connection.disconnect();
    }

    @Override
    public void setStreaming(boolean isStreaming) {
    }
}
