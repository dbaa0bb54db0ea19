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

    /** Told of a copy's progress. */
    public interface ProgressListener {
        void onProgress(long bytesCopied);
    }

    /** Copies in to out until the end, telling the listener (when there is one) the bytes copied so far. */
    public static long copy(InputStream in, OutputStream out, ProgressListener listener) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
            if (listener != null) {
                listener.onProgress(total);
            }
        }
        return total;
    }
}
