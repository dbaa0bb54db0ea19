package com.pelvaro.emailcommon.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies streams.
 */
public class StreamUtils {

    /** Asked between blocks of a copy whether the copy should stop (for example a cancelled task). */
    public interface ProgressListener {
        boolean shouldCancel();
    }

    /** Copies in to out until the end, stopping with an IOException once listener asks to cancel. */
    public static long copy(InputStream in, OutputStream out, ProgressListener listener) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            if (listener != null && listener.shouldCancel()) {
                throw new IOException("copy cancelled");
            }
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }
}
