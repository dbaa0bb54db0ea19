/*
 * Carries out one HTTP/1.1 request on a connection of its own from the transport and streams the
 * response to a ConnectionListener. execute() gets a socket from connect(), writes the request
 * line, headers and body, then parses the status line, headers and body, calling onProgress,
 * onResponse, onData and lastly onClose; an IOException goes to onError instead. Every socket
 * obtained is handed back through release() in finally, which frees the transport's connection
 * slot. cancel() may be called from another thread and works by closing the current socket, so
 * blocked I/O in execute fails.
 */
package com.pelvaro.http.ssl;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One HTTP/1.1 exchange of the ticket transport. execute() sends the request and hands the status,
 * headers, body bytes and end (or the failure) to the listener; cancel() closes the connection.
 */
public class HttpTransaction {
    private final AccountSetupFragment transport;
    private final AccountConfigurator uri;
    private final String method;
    private final Map<String, String> headers;
    private final ConnectionListener listener;
    private final InputStream body;
    /**
     * Body length in bytes: -1 sends the body chunked, 0 means no body.
     */
    private final int length;
    private final int readTimeout;
    /**
     * volatile because execute writes it and cancel reads it from another thread.
     */
    private volatile Socket socket;
    private volatile boolean cancelled;

    HttpTransaction(AccountSetupFragment transport, AccountConfigurator uri, String method, Map<String, String> headers,
            ConnectionListener listener, InputStream body, int length, int readTimeout) {
        this.transport = transport;
        this.uri = uri;
        this.method = method;
        this.headers = headers;
        this.listener = listener;
        this.body = body;
        this.length = length;
        this.readTimeout = readTimeout;
    }

    ConnectionListener getListener() {
        return listener;
    }

    public void execute() {
        Socket s = null;
        try {
            s = transport.connect(uri);
            socket = s;
            // A cancel that came before the socket was stored had nothing to close, so this check
            // catches it.
            if (cancelled) {
                throw new IOException("Request cancelled");
            }
            if (readTimeout > 0) {
                // setSoTimeout bounds each blocking read, not the whole exchange; a value of 0 or
                // less leaves the socket's setting as it was.
                s.setSoTimeout(readTimeout);
            }
            OutputStream out = s.getOutputStream();
            writeRequest(out);
            readResponse(new BufferedInputStream(s.getInputStream()));
            listener.onClose();
        } catch (IOException e) {
            listener.onError(-1, e.getMessage(), e);
        } finally {
            if (s != null) {
                transport.release(s);
            }
            socket = null;
        }
    }

    public void cancel() {
        cancelled = true;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // closing is all cancel does
            }
        }
    }

    private void writeRequest(OutputStream out) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append(method).append(' ').append(uri.getPath()).append(" HTTP/1.1\r\n");
        head.append("Host: ").append(uri.getHost()).append("\r\n");
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
        }
        // Chunked for a body of length -1; otherwise Content-Length goes with any body and with
        // every method but GET, so a POST without a body sends Content-Length: 0.
        if (body != null && length < 0) {
            head.append("Transfer-Encoding: chunked\r\n");
        } else if (body != null || !"GET".equals(method)) {
            head.append("Content-Length: ").append(Math.max(length, 0)).append("\r\n");
        }
        // Connection: close makes the server end the stream after the response, which is what lets
        // a body without a length be read to end of stream.
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (body != null) {
            byte[] buf = new byte[8192];
            int remaining = length;
            int n;
            // In fixed mode no read asks for more than remaining, so length 20000 is read as 8192,
            // 8192 and 3616 bytes; chunked mode reads until the stream ends.
            while ((length < 0 || remaining > 0)
                    && (n = body.read(buf, 0, length < 0 ? buf.length : Math.min(buf.length, remaining))) >= 0) {
                if (length < 0) {
                    out.write((Integer.toHexString(n) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.write(buf, 0, n);
                    out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    out.write(buf, 0, n);
                    remaining -= n;
                }
            }
            if (length < 0) {
                // A zero-size chunk followed by an empty line ends the chunked body.
                out.write("0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        out.flush();
    }

    private void readResponse(InputStream in) throws IOException {
        String status = readLine(in);
        if (status == null || !status.startsWith("HTTP/")) {
            throw new IOException("Bad HTTP status line: " + status);
        }
        String[] parts = status.split(" ", 3);
        // From HTTP/1.1 the text after HTTP/ splits at the dot into major 1 and minor 1; a version
        // with no dot gets minor 0.
        String[] version = parts[0].substring(5).split("\\.");
        int code = Integer.parseInt(parts[1].trim());
        listener.onProgress(Integer.parseInt(version[0]), version.length > 1 ? Integer.parseInt(version[1]) : 0, code,
                parts.length > 2 ? parts[2] : "");
        ResponseHeaders responseHeaders = new ResponseHeaders();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                responseHeaders.add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        listener.onResponse(responseHeaders);
        // HEAD replies and 1xx, 204 and 304 responses carry no body, so reading stops after the
        // headers.
        if ("HEAD".equals(method) || code == 204 || code == 304 || (code >= 100 && code < 200)) {
            return;
        }
        byte[] buf = new byte[8192];
        String encoding = responseHeaders.getHeader("Transfer-Encoding");
        // Chunked encoding wins over Content-Length; each size line is hex, with any extension
        // after ';' dropped, so 1a;x=y means 26 bytes.
        if (encoding != null && encoding.toLowerCase(java.util.Locale.ROOT).contains("chunked")) {
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    throw new IOException("Truncated chunked body");
                }
                int semicolon = size.indexOf(';');
                long chunk = Long.parseLong((semicolon < 0 ? size : size.substring(0, semicolon)).trim(), 16);
                if (chunk == 0) {
                    while ((line = readLine(in)) != null && !line.isEmpty()) {
                        // trailer fields are not used
                    }
                    return;
                }
                copy(in, buf, chunk);
                // Skips the CRLF that follows each chunk's data.
                readLine(in);
            }
        }
        // -1 here (Content-Length absent or not a number) makes copy read until the server closes
        // the stream.
        long contentLength = responseHeaders.getContentLength();
        copy(in, buf, contentLength);
    }

    /** Hands count bytes (all up to the end of the stream when count is negative) to the listener. */
    private void copy(InputStream in, byte[] buf, long count) throws IOException {
        long remaining = count;
        while (count < 0 || remaining > 0) {
            // Asks for no more than remaining so bytes past the body stay unread; the cast fits in
            // an int because the value is at most buf.length.
            int n = in.read(buf, 0, count < 0 ? buf.length : (int) Math.min(buf.length, remaining));
            if (n < 0) {
                if (count < 0) {
                    return;
                }
                throw new IOException("Connection closed before the end of the body");
            }
            listener.onData(buf, n);
            remaining -= n;
        }
    }

    /**
     * Reads byte by byte up to LF, dropping every CR, so CRLF and a bare LF both end a line; null
     * only when the stream ends before any byte.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }
}
