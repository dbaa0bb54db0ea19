package com.pelvaro.exchange.loopback;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractHostPortHandler {

    public final HostPort target;
    protected AbstractHostPortHandler(final HostPort target) {
        this.target = target;
    }

    /**
     * Reads up to len bytes into buffer, starting at offset
     *
     * @return Number of bytes read. This might be less than the requested amount if EOF is reached
     * @throws IOException If an I/O error occurs
     */
    protected final int readFully(final InputStream is,
            final byte[] buffer, int offset, final int len)
                    throws IOException {
        int total = 0;
        int left = len;
        while (total < len) {
            final int read = is.read(buffer,offset,left);
            if (read == -1) {
                break;
            }
            total += read;
            offset += read;
            left -= read;
        }
        return total;
    }
}
