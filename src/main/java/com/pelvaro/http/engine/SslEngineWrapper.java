/*
 * Runs a TLS client connection over an already connected socket by moving records between the
 * socket's streams and an SSLEngine. The first read or write runs the handshake loop, in which
 * step() handles one status at a time through wrap(), unwrap() or delegated tasks. After that
 * read() unwraps into appIn and hands out decrypted bytes, while write() wraps the caller's bytes
 * straight to the socket. The three buffers are doubled when the engine needs more room, and the
 * public methods are synchronized so one thread at a time uses the engine and buffers.
 */
package com.pelvaro.http.engine;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

/**
 * TLS over a connected socket, driven through an SSLEngine: the handshake runs on first use, then
 * read and write carry application data; close sends close_notify and closes the socket.
 */
public class SslEngineWrapper {
    /**
     * Source for wraps that carry only handshake or close messages; it holds no bytes, so nothing
     * is ever taken from it.
     */
    private static final ByteBuffer EMPTY = ByteBuffer.allocate(0);

    private final SSLEngine engine;
    private final Socket socket;
    private final boolean clientCertificate;
    private final InputStream in;
    private final OutputStream out;
    /**
     * Socket bytes not yet unwrapped, kept in write mode (position marks the end of data) between
     * calls, like appIn, where position 0 means no decrypted bytes are waiting.
     */
    private ByteBuffer netIn;
    private ByteBuffer netOut;
    private ByteBuffer appIn;
    private boolean handshakeDone;
    private boolean closed;

    /** clientCertificate: the engine's context holds key managers to present a client certificate. */
    public SslEngineWrapper(SSLEngine engine, Socket socket, boolean clientCertificate) throws IOException {
        this.engine = engine;
        this.socket = socket;
        this.clientCertificate = clientCertificate;
        // Client mode has to be set before beginHandshake; the session's packet and application
        // sizes give the buffers their starting capacities.
        engine.setUseClientMode(true);
        in = citrix.java.net.Socket.getInputStream(socket);
        out = citrix.java.net.Socket.getOutputStream(socket);
        int packet = engine.getSession().getPacketBufferSize();
        netIn = ByteBuffer.allocate(packet);
        netOut = ByteBuffer.allocate(packet);
        appIn = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
    }

    public boolean hasClientCertificate() {
        return clientCertificate;
    }

    public SSLEngine getEngine() {
        return engine;
    }

    /**
     * Runs at most once per connection; handshakeDone is set only after the loop finishes, so a
     * handshake that throws is not marked done.
     */
    private synchronized void handshake() throws IOException {
        if (handshakeDone) {
            return;
        }
        engine.beginHandshake();
        SSLEngineResult.HandshakeStatus status = engine.getHandshakeStatus();
        // NOT_HANDSHAKING also ends the loop, as an engine may report it instead of FINISHED once
        // the handshake is over.
        while (status != SSLEngineResult.HandshakeStatus.FINISHED
                && status != SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
            status = step(status);
        }
        handshakeDone = true;
    }

    /**
     * Performs one handshake action and returns the status to continue with; any other status
     * comes back unchanged.
     */
    private SSLEngineResult.HandshakeStatus step(SSLEngineResult.HandshakeStatus status) throws IOException {
        switch (status) {
            case NEED_WRAP:
                return wrap(EMPTY).getHandshakeStatus();
            case NEED_UNWRAP:
            case NEED_UNWRAP_AGAIN:
                SSLEngineResult r = unwrap();
                if (r == null) {
                    throw new EOFException("Connection closed during TLS handshake");
                }
                return r.getHandshakeStatus();
            case NEED_TASK:
                Runnable task;
                // Delegated tasks run on the calling thread, one after another, before the status
                // is read again.
                while ((task = engine.getDelegatedTask()) != null) {
                    task.run();
                }
                return engine.getHandshakeStatus();
            default:
                return status;
        }
    }

    /**
     * Each call writes one engine output to the socket; on BUFFER_OVERFLOW netOut is replaced by
     * one of twice the capacity (1000 becomes 2000) and the wrap is retried.
     */
    private SSLEngineResult wrap(ByteBuffer src) throws IOException {
        while (true) {
            netOut.clear();
            SSLEngineResult r = engine.wrap(src, netOut);
            if (r.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW) {
                netOut = ByteBuffer.allocate(netOut.capacity() * 2);
                continue;
            }
            netOut.flip();
            // Writing from the backing array works because netOut always comes from
            // ByteBuffer.allocate.
            out.write(netOut.array(), 0, netOut.limit());
            out.flush();
            return r;
        }
    }

    /** One unwrap into appIn, reading from the socket as needed; null at the end of the stream. */
    private SSLEngineResult unwrap() throws IOException {
        while (true) {
            // Flip lets the engine read what has arrived; compact afterwards returns netIn to
            // write mode with any leftover bytes moved to the front.
            netIn.flip();
            SSLEngineResult r = engine.unwrap(netIn, appIn);
            netIn.compact();
            switch (r.getStatus()) {
                case BUFFER_UNDERFLOW:
                    // Underflow with no free space means the record is bigger than netIn, so the
                    // kept bytes move into a buffer of double capacity to make room for more
                    // input.
                    if (netIn.remaining() == 0) {
                        ByteBuffer bigger = ByteBuffer.allocate(netIn.capacity() * 2);
                        netIn.flip();
                        bigger.put(netIn);
                        netIn = bigger;
                    }
                    // Reads straight into the free part of the backing array, so the buffer's
                    // position has to be advanced by hand past the n new bytes.
                    int n = in.read(netIn.array(), netIn.position(), netIn.remaining());
                    if (n < 0) {
                        return null;
                    }
                    netIn.position(netIn.position() + n);
                    continue;
                case BUFFER_OVERFLOW:
                    // appIn is too small for the decrypted record: double it, keeping any
                    // plaintext already waiting.
                    ByteBuffer bigger = ByteBuffer.allocate(appIn.capacity() * 2);
                    appIn.flip();
                    bigger.put(appIn);
                    appIn = bigger;
                    continue;
                default:
                    return r;
            }
        }
    }

    /** Reads decrypted data; -1 at the end of the stream. */
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        handshake();
        // Loops until plaintext is ready, since an unwrap can consume a record that yields none,
        // such as a handshake message.
        while (appIn.position() == 0) {
            if (closed || engine.isInboundDone()) {
                return -1;
            }
            SSLEngineResult r = unwrap();
            if (r == null || r.getStatus() == SSLEngineResult.Status.CLOSED) {
                return appIn.position() == 0 ? -1 : 0;
            }
            SSLEngineResult.HandshakeStatus status = r.getHandshakeStatus();
            // Handshake messages after the first handshake may ask for tasks or a wrap; these are
            // answered here, and a needed unwrap happens on the next pass.
            while (status == SSLEngineResult.HandshakeStatus.NEED_TASK || status == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                status = step(status);
            }
        }
        // Copies out at most len bytes and compacts to keep the rest: with 300 bytes waiting and
        // len 100, 100 are returned and 200 stay for the next call.
        appIn.flip();
        int n = Math.min(len, appIn.remaining());
        appIn.get(b, off, n);
        appIn.compact();
        return n;
    }

    public synchronized void write(byte[] b, int off, int len) throws IOException {
        handshake();
        ByteBuffer src = ByteBuffer.wrap(b, off, len);
        // One wrap takes at most one record's worth of src, so wrapping repeats until every byte
        // has been sent.
        while (src.hasRemaining()) {
            SSLEngineResult r = wrap(src);
            if (r.getStatus() == SSLEngineResult.Status.CLOSED) {
                throw new SSLException("TLS connection closed");
            }
        }
    }

    public synchronized void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            engine.closeOutbound();
            // close_notify is flushed to the socket only after a handshake; the finally block
            // closes the socket even if wrapping throws.
            if (handshakeDone) {
                while (!engine.isOutboundDone()) {
                    wrap(EMPTY);
                }
            }
        } finally {
            citrix.java.net.Socket.close(socket);
        }
    }
}
