package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The future of a SocketTask: cancelling it closes the task's socket, so a task blocked on it
 * ends too.
 */
class SocketFutureTask<T> extends FutureTask<T> {
    private final SocketTask<T> task;

    SocketFutureTask(Callable<T> callable, SocketTask<T> task) {
        super(callable);
        this.task = task;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        try {
            task.close();
        } catch (Exception e) {
            Log.e("MDX-MITM-SocketTask", "Exception occurred:", e);
        }
        return super.cancel(mayInterruptIfRunning);
    }
}
