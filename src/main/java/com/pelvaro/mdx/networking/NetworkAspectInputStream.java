/*
 * Wraps an InputStream so that every read first asks NetworkUtils whether the connection is
 * blocked, and if so logs a warning and returns -1 instead of reading. The constructor decides
 * once, from the URL, whether the source counts as localhost, and that flag goes to
 * NetworkUtils.connectionStatus on every read. Every method other than the three read overloads
 * passes straight through to the wrapped stream.
 */
package com.pelvaro.mdx.networking;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class NetworkAspectInputStream extends InputStream {
    private InputStream stream;
    /**
     * Stays false when the URL is null, so a null URL is treated as not localhost.
     */
    private boolean checkBlocked;

    public NetworkAspectInputStream(InputStream in, String url) {
        stream = in;
        if (url != null) {
          checkBlocked = NetworkUtils.isLocalhost(url);
        }
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public synchronized void mark(int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        // local host check
        NetworkUtils.ConnectionStatus connStatus = NetworkUtils.connectionStatus(checkBlocked, true);

        // Either blocked status ends the read with -1, so callers see a normal end of stream
        // rather than an exception; any other status reads through.
        if (NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_LOCALHOST_BLOCKED == connStatus) {
            Log.w("MDX-NetworkAspect", "Localhost connection is blocked!");

            // return no data
            return -1;

        } else if (NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_EXTERNAL_BLOCKED == connStatus) {
            Log.w("MDX-NetworkAspect", "Network access is blocked!");

            // return no data
            return -1;
        }

        return stream.read();
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return stream.skip(byteCount);
    }

    @Override
    public int read(byte[] b) throws IOException {
        // local host check
        NetworkUtils.ConnectionStatus connStatus = NetworkUtils.connectionStatus(checkBlocked, true);

        if (NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_LOCALHOST_BLOCKED == connStatus) {
            Log.w("MDX-NetworkAspect", "Localhost connection is blocked!");

            return -1;

        } else if (NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_EXTERNAL_BLOCKED == connStatus) {
            Log.w("MDX-NetworkAspect", "Network access is blocked!");

            return -1;
        }

        return stream.read(b);
    }

    /**
     * Applies the same check, so a blocked stream returns -1 even when len is 0, where an
     * InputStream would normally return 0.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // local host check
        NetworkUtils.ConnectionStatus connStatus = NetworkUtils.connectionStatus(checkBlocked, true);

        if (NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_LOCALHOST_BLOCKED == connStatus) {
            Log.w("MDX-NetworkAspect", "Localhost connection is blocked!");

            return -1;

        } else if (NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_EXTERNAL_BLOCKED == connStatus) {
            Log.w("MDX-NetworkAspect", "Network access is blocked!");

            return -1;
        }

        return stream.read(b, off, len);
    }
}
