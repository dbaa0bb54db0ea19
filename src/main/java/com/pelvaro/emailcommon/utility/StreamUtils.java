package com.pelvaro.emailcommon.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies streams.
 */
public class StreamUtils {

    /** Copies in to out until the end, into buffer (a new one when null); the answer is the byte count. */
    public static long copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        if (buffer == null) {
            buffer = new byte[8192];
        }
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }
}
