/*
 * Lets a proxy take one byte of client input on a background thread before normal reading resumes.
 * startRead submits a task that reads a single byte on a shared pool, and the next read call waits
 * for that byte and returns it on its own. If the background read fails, the task closes the
 * socket passed to startRead unless markClosing ran first. Once the pending byte is consumed,
 * reads go to the base stream.
 */
package com.pelvaro.mvpn.mitm;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.pelvaro.mvpn.cert.Logger2;

public class ClientConnectionStream extends ForwardingInputStream {
    private static Logger2 logger = Logger2.getInstance();

    /**
     * Shared by all instances, so at most 100 background reads run at once and further submissions
     * queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(100);

    /**
     * Set by startRead and cleared by read once its byte is taken; cancelRead only cancels the
     * future and leaves the reference in place.
     */
    Future<Integer> pendingRead = null;
    /**
     * Volatile because markClosing runs on another thread while the pool thread reads this flag in
     * readByte.
     */
    volatile boolean closeRequested = false;

    public ClientConnectionStream(InputStream s) {
        super(s);
    }

    public void startRead(Socket socket) {
        pendingRead = executor.submit(new ReadTask(this, socket));
    }

    public void cancelRead() {
        if (pendingRead != null) {
            pendingRead.cancel(true);
        }
    }

    public void markClosing() {
        closeRequested = true;
    }

    class ReadTask implements Callable {

        Socket socket;
        InputStream stream;

        public ReadTask(InputStream is, Socket socket) {
            this.stream = is;
            this.socket = socket;
        }

        public Integer readByte() throws Exception {
            try {
                return stream.read();
            } catch (IOException e) {
                logger.debugWithThrowable("MVPN-MITM-ClientConStrm",
                        "App closed connection source port:" + citrix.java.net.Socket.getPort(socket) + "proxy port:"
                        + citrix.java.net.Socket.getLocalPort(socket) + "exception:", e);
                // The original exception is rethrown below, so a failing close is swallowed to
                // keep it from replacing that error.
                try {
                    if (! closeRequested) {
                        citrix.java.net.Socket.close(socket);
                    }
                } catch (Exception eio) {
                }
                throw e;
            }
        }

        @Override
        public Object call() throws Exception {
            return readByte();
        }
    }

    public int read(byte[] buffer, int index, int count) throws IOException, IndexOutOfBoundsException {
        if (pendingRead != null) {
            try {
                // Blocks until the background byte arrives. Example: after startRead, read(buf, 0,
                // 512) returns 1 with buf[0] set, and the next read goes to the base stream
                // because the reference is cleared.
                int r = pendingRead.get();
                this.cancelRead();
                pendingRead = null;
                if (r == -1)
					return -1;

				buffer[index] = (byte)r;
				return 1;

            } catch (InterruptedException e) {
                logger.errorWithThrowable("MVPN-MITM-ClientConStrm", "Interrupted Exception", e);
                // Restores the interrupt flag; the background read stays pending for a later read.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("Interrupted while waiting for pending read");
            } catch (ExecutionException e) {
                // A failed background read surfaces as a plain IOException, and readByte may
                // already have closed the socket passed to startRead.
                throw new IOException("");
            }
        }
        return super.read(buffer, index, count);
    }
}
