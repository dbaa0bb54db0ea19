/*
 * Input stream that passes available, each read, skip, mark, markSupported, reset and close
 * straight to the wrapped stream, so a subclass overrides only the calls it needs to change.
 */
package com.pelvaro.mvpn.mitm;

import java.io.IOException;
import java.io.InputStream;

public class ForwardingInputStream extends InputStream {
    /**
     * Must be non-null, since every method calls it without a check.
     */
    InputStream delegate;

    public ForwardingInputStream(InputStream to) {
        this.delegate = to;
    }

    public int available() throws IOException {
        return this.delegate.available();
    }

    public void close() throws IOException {
        this.delegate.close();
    }

    /**
     * The synchronized keyword matches InputStream's own signature, but the lock is on this
     * wrapper, not on the delegate.
     */
    public synchronized void mark(int readlimit) {
        this.delegate.mark(readlimit);
    }

    public boolean markSupported() {
        return this.delegate.markSupported();
    }

    public int read() throws IOException {
        return this.delegate.read();
    }

    public int read(byte[] buffer) throws IOException {
        return this.delegate.read(buffer);
    }

    public int read(byte[] buffer, int offset, int len) throws IOException {
        return this.delegate.read(buffer, offset, len);
    }

    public synchronized void reset() throws IOException {
        this.delegate.reset();
    }

    public long skip(long byteCount) throws IOException {
        return this.delegate.skip(byteCount);
    }
}
