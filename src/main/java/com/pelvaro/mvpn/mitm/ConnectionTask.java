/*
 * Wraps a socket-bound callable in a FutureTask whose cancel closes the socket field before the
 * normal cancellation runs. Closing first gives a thread blocked on that socket an I/O error
 * instead of leaving it waiting.
 */
package com.pelvaro.mvpn.mitm;

import com.pelvaro.sdk.logging.api.Logger;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

public abstract class ConnectionTask <T> implements CancellableCallable<T> {
    Socket socket;
    private static final Logger log = Logger.getLogger("SocketUsingTask");


    @Override
    public RunnableFuture<T> newFuture() {
        return new FutureTask<T>(this) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                try {

                    // A failure while closing is only logged, so the future is still cancelled.
                    closeSocket();
                } catch (Exception e) {
                    log.error("Exception occurred:", e);
                }
                return super.cancel(mayInterruptIfRunning);
            }
        };
    }

    /**
     * Close errors are logged and swallowed, so callers never see an IOException from here.
     */
    public void closeSocket() {
        try {
            citrix.java.net.Socket.close(socket);
        } catch (IOException e) {
            log.error("IOEXception", e);
        }
    }

}
