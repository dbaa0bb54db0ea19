/*
 * Serves a fixed block of prefetched bytes before reading from the wrapped stream, and never mixes
 * the two in one call.
 */
package com.pelvaro.mvpn.mitm;

import java.io.IOException;
import java.io.InputStream;

public class PrefetchedInputStream extends ForwardingInputStream {

    byte prefetched[];
    int prefetchedLength;
    int position;

    public PrefetchedInputStream(byte[] b, int length, InputStream stream) {
        super(stream);
        prefetched = b;
        prefetchedLength = length;
        position = 0;
    }

    public int read(byte[] buffer, int index, int count) throws IOException {
        int len = prefetchedLength - position;

        // Example: with 10 prefetched bytes, count 4 returns 4 and moves position to 4; a
        // following count of 8 returns the remaining 6, short of 8; later reads go to the wrapped
        // stream.
        if (len > count) {
            System.arraycopy(prefetched, position, buffer, index, count);
            position += count;
            return count;
        } else if (len > 0) {
            System.arraycopy(prefetched, position, buffer, index, len);
            position = prefetchedLength;
            return len;
        } else {
            return super.read(buffer, index, count);
        }
    }

}
