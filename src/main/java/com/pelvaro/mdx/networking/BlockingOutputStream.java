/*
 * Wraps an OutputStream so that each write first asks NetworkUtils.connectionStatus for the
 * current policy and, when the connection is blocked, logs a warning and drops the data. Whether
 * the peer is loopback is decided once, at construction, from the host name, but the policy is
 * read again on every write call. close and flush always pass through to the wrapped stream.
 */
package com.pelvaro.mdx.networking;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public class BlockingOutputStream
        extends OutputStream {

    /**
     * Holds whether the host is a loopback name, which selects the LocalhostConnections policy
     * instead of NetworkAccess; it does not block writes by itself.
     */
    private boolean blocked;
    private OutputStream target;

    public BlockingOutputStream(OutputStream target, String host) {
        this.target = target;
        // A null host counts as non-loopback, so writes fall under the NetworkAccess policy.
        this.blocked = (host != null) ? NetworkUtils.isLocalhost(host) : false;
    }

    @Override
    public void close() throws IOException {
        this.target.close();
    }

    @Override
    public void flush() throws IOException {
        this.target.flush();
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        NetworkUtils.ConnectionStatus status = NetworkUtils.connectionStatus(blocked, true);
        if (NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_LOCALHOST_BLOCKED == status) {
            Log.w("MDX-NetworkAspect", "Localhost connection is blocked!");
            // Returning instead of throwing means the caller sees a successful write although no
            // bytes reached the target.
            return;
        }
        if (NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_EXTERNAL_BLOCKED == status) {
            Log.w("MDX-NetworkAspect", "Network access is blocked!");
            return;
        }

        this.target.write(bytes);
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException {
        NetworkUtils.ConnectionStatus status = NetworkUtils.connectionStatus(blocked, true);
        if (NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_LOCALHOST_BLOCKED == status) {
            Log.w("MDX-NetworkAspect", "Localhost connection is blocked!");
            return;
        }
        if (NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_EXTERNAL_BLOCKED == status) {
            Log.w("MDX-NetworkAspect", "Network access is blocked!");
            return;
        }

        this.target.write(bytes, off, len);
    }

    @Override
    public void write(int oneByte) throws IOException {
        NetworkUtils.ConnectionStatus status = NetworkUtils.connectionStatus(blocked, true);
        if (NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_LOCALHOST_BLOCKED == status) {
            Log.w("MDX-NetworkAspect", "Localhost connection is blocked!");
            return;
        }
        if (NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_EXTERNAL_BLOCKED == status) {
            Log.w("MDX-NetworkAspect", "Network access is blocked!");
            return;
        }

        this.target.write(oneByte);
    }
}
