package com.pelvaro.emailcommon.http.entity;

import com.pelvaro.emailcommon.net.entity.HttpEntity2;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * The bytes an entity writes (its writeTo), readable as a stream: a writer thread feeds a pipe, so
 * a body that is built while it is sent (a streamed file body) is never held whole in memory. A
 * failure of the writer is thrown to the reader at the end of the stream.
 */
public class EntityStream extends PipedInputStream {
    private volatile IOException failure;

    public EntityStream(final HttpEntity2 entity) throws IOException {
        super(64 * 1024);
        final PipedOutputStream out = new PipedOutputStream(this);
        Thread writer = new Thread(() -> {
            try {
                entity.writeTo(out);
            } catch (IOException e) {
                failure = e;
            } finally {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the reader is gone
                }
            }
        }, "EntityStream");
        writer.setDaemon(true);
        writer.start();
    }

    @Override
    public synchronized int read() throws IOException {
        int b = super.read();
        if (b == -1 && failure != null) {
            throw failure;
        }
        return b;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        if (n == -1 && failure != null) {
            throw failure;
        }
        return n;
    }
}
