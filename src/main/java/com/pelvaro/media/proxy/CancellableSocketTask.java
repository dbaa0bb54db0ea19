/*
 * Base for socket-serving tasks whose future closes the socket when cancelled, so a thread blocked
 * on that socket is released.
 */
package com.pelvaro.media.proxy;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

abstract class CancellableSocketTask<T> implements CancellableCallable<T> {
    /**
     * Subclasses must set this to the socket they serve; closeSocket acts on it.
     */
    Socket socket;

    @Override
    public RunnableFuture<T> newFuture() {
        return new FutureTask<T>(this) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                // Closing first and ignoring any failure means the standard cancel always runs.
                try {
                    closeSocket();
                } catch (Exception e) {
                    // Ignore
                }
                return super.cancel(mayInterruptIfRunning);
            }
        };
    }

    public void closeSocket() {
        try {
            citrix.java.net.Socket.close(socket);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
