/*
 * Runs connection tasks on a thread pool and keeps the futures of FutureCallable tasks in a shared
 * list, so shutdown can cancel every tracked connection before stopping the pool. newTaskFor adds
 * a future when a task is submitted, afterExecute removes it when the task finishes, and shutdown
 * cancels whatever is still listed.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ConnectionExecutor extends ThreadPoolExecutor {

    private final List<Object> activeTasks;

    public static ExecutorService newExecutor(int connectionCount) {
        // An unbounded queue never rejects work, so the pool stays at connectionCount threads and
        // the doubled maximum is not reached; for 4 connections the core is 4, the maximum 8, and
        // four threads run.
        return new ConnectionExecutor(connectionCount, connectionCount * 2, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    }

    public ConnectionExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        activeTasks = Collections.synchronizedList(new ArrayList(maximumPoolSize));
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        //clean up list
        synchronized (activeTasks) {
            // The Runnable here is the future returned by newTaskFor, so removal matches that same
            // object; untracked tasks remove nothing and log nothing.
            if (activeTasks.remove(r)) {
                Log.d("MDX-MITM-SocketTask", "SocketTask: Connection Count after Execute:" + Integer.toString(activeTasks.size()));
            }
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // Only FutureCallable tasks supply their own future and are tracked; other callables get
        // the default future and shutdown does not see them.
        if (callable instanceof FutureCallable) {
            RunnableFuture<T> f = ((FutureCallable<T>) callable).newFuture();
            synchronized (activeTasks) {
                activeTasks.add(f);
                Log.d("MDX-MITM-SocketTask", "SocketTask: Connection Count before Execute:" + Integer.toString(activeTasks.size()));
            }
            return f;
        }
        return super.newTaskFor(callable);
    }

    @Override
    public void shutdown() {
        Log.d("MDX-MITM-SocketTask", "SocketTask: Start shutting down all connections");
        synchronized (activeTasks) {
            // cancel(true) interrupts tracked tasks that are already running; shutdownNow then
            // drops queued work, and the wait afterwards is capped at five seconds.
            for (int i = 0; i < activeTasks.size(); i++) {
                ((RunnableFuture) activeTasks.get(i)).cancel(true);
            }
        }
        shutdownNow();
        try {
            awaitTermination(5L, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Log.e("MDX-MITM-SocketTask", "Interrupted", ex);
            Thread.currentThread().interrupt();
        }
        Log.d("MDX-MITM-SocketTask", "SocketTask: Done shutting down all connections");
    }
}
