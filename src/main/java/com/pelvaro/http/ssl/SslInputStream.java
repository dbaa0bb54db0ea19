/*
 * Exposes the decrypted side of an SslEngineWrapper as an InputStream for SecureSocket; reads go
 * to the wrapper, and closing this stream closes the whole TLS connection and its socket.
 */
package com.pelvaro.http.ssl;

import com.pelvaro.http.engine.SslEngineWrapper;

import java.io.IOException;
import java.io.InputStream;

/** The decrypted input of a SecureSocket. */
class SslInputStream extends InputStream {
    private final SslEngineWrapper engine;

    SslInputStream(SslEngineWrapper engine) {
        this.engine = engine;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n;
        // The wrapper can return 0 without data, so the single-byte read retries until it gets a
        // byte or the end of the stream.
        do {
            n = read(one, 0, 1);
        } while (n == 0);
        return n < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (engine == null) {
            throw new IOException("No TLS connection");
        }
        // A zero-length request returns at once, without starting the handshake.
        return len == 0 ? 0 : engine.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        if (engine != null) {
            engine.close();
        }
    }
}
