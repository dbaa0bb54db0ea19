package com.pelvaro.exchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Byte buffers for request bodies that must be built before they are sent. */
public final class Buffers {
    private Buffers() {
    }

    /**
     * A growing in-memory buffer: a body is written into it once (getOutputStream), then its size
     * is known and it can be written out again as often as needed.
     */
    public static final class ByteCodec {
        private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        public OutputStream getOutputStream() {
            return buffer;
        }

        public int size() {
            return buffer.size();
        }

        public void writeTo(OutputStream out) throws IOException {
            buffer.writeTo(out);
        }

        /** Drops what the buffer holds. */
        public void release() {
            buffer = new ByteArrayOutputStream();
        }
    }
}
