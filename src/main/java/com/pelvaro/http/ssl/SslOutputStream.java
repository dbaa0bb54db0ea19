/*
 * Encrypts everything written through the given SslEngineWrapper, which runs the handshake on the
 * first write; closing this stream closes the TLS connection and the socket, as closing the input
 * stream does too.
 */
package com.pelvaro.http.ssl;

import com.pelvaro.http.engine.SslEngineWrapper;

import java.io.IOException;
import java.io.OutputStream;

/** The output of a SecureSocket, encrypted as it is written. */
class SslOutputStream extends OutputStream {
    private final SslEngineWrapper engine;

    SslOutputStream(SslEngineWrapper engine) {
        this.engine = engine;
    }

    @Override
    public void write(int b) throws IOException {
        // Each single byte goes out in its own wrap and so its own TLS record; the array form
        // sends bulk data far more compactly.
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (engine == null) {
            throw new IOException("No TLS connection");
        }
        engine.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        if (engine != null) {
            engine.close();
        }
    }
}
