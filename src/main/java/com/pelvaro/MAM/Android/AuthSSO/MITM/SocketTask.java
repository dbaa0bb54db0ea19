/*
 * Base class for tasks bound to a socket. newFuture passes this task twice to a SocketFutureTask.
 * close closes the socket field, logging an IOException instead of throwing it.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.RunnableFuture;

public abstract class SocketTask<T> implements FutureCallable<T> {
    Socket socket;

    public SocketTask() {

    }

    @Override
    public RunnableFuture<T> newFuture() {
        return new SocketFutureTask(this, this);
    }

    public void close() {
        try {
            this.socket.close();
        } catch (IOException e) {
            Log.e("MDX-MITM-SocketTask", "IOEXception", e);
        }
    }
}
