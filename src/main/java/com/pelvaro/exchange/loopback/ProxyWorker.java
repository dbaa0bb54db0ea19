/*
 * Relays one direction of a ProxyConnection: it reads the source socket until end of stream or an
 * I/O error and writes each chunk to the target. In every case it then marks itself finished and
 * notifies its owner, which decides when the sockets close.
 */
package com.pelvaro.exchange.loopback;

import com.pelvaro.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.Callable;

public class ProxyWorker implements Callable {
    private Socket source;
    private Socket target;
    private ProxyConnection owner;
    /**
     * Set only in relay's finally block, just before owner.onWorkerDone reads it through
     * isFinished.
     */
    private boolean finished;
    private String label;

    private static String logTag = "ProxyWorkerThread";

    @Override
    public Object call() throws Exception {
        return relay();
    }

    ProxyWorker(ProxyConnection owner, Socket source, Socket target, String label) {
        this.source = source;
        this.target = target;
        this.owner = owner;
        this.label = label;
    }

    public Void relay() {
        try {
            // Every path through the body breaks, so the body runs once.
            do {
                try {
                    InputStream in = citrix.java.net.Socket.getInputStream(source);

                    OutputStream out = citrix.java.net.Socket.getOutputStream(target);

                    // A null stream ends the relay without copying anything.
                    if (in == null || out == null)
                        break;

                    copyCapped(in, out);
                    break;
                } catch (IOException e) {
                    LogHelper.debug(logTag, label + " connection closed : " + e.getMessage());
                    break;
                }
            } while (true);
        } finally {
            LogHelper.debug(logTag, label + " TearDown");
            finished = true;

            owner.onWorkerDone();
        }

        return null;
    }

    /**
     * Copies an input stream to an output stream.
     *
     * @param in  The stream to copy from.
     * @param out The stream to copy to.
     * @return the number of bytes copied or -1 if greater than <code>Integer.MAX_VALUE</code>
     * @throws IOException if reading or writing fails
     */
    public int copyCapped(InputStream in, OutputStream out) throws IOException {
        long size = copyStream(in, out);
        // For example, 3 GiB copied gives -1. relay ignores this result.
        return size > Integer.MAX_VALUE ? -1 : (int) size;
    }

    public long copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        long size = 0;
        // Flushing after each chunk of up to 4096 bytes passes partial data on at once. The loop
        // stops only when read returns -1.
        for (int i = in.read(buf); -1 != i; i = in.read(buf)) {
            out.write(buf, 0, i);
            size += i;
            out.flush();
        }
        return size;
    }

    public boolean isFinished() {
        return finished;
    }
}
