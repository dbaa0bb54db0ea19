/*
 * Fixed-size thread pool that keeps a list of the futures of cancellable socket tasks, so shutdown
 * can close every listed connection before stopping the workers. submit reaches newTaskFor, which
 * records each CancellableCallable's future; afterExecute drops it once it has run; shutdown
 * cancels those still listed. All list access holds the list's own lock.
 */
package com.pelvaro.media.proxy;

import com.pelvaro.LogHelper;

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
    private final List<Object> connections;

    public ConnectionExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        // A synchronized list locks on itself, so the explicit synchronized blocks below also
        // cover compound steps such as indexed iteration.
        connections = Collections.synchronizedList(new ArrayList<Object>(maximumPoolSize));
    }

    public static ExecutorService newPool(int maxpool) {
        ExecutorService exec = null;
        // Core and maximum size are equal and the queue is unbounded, so at most maxpool threads
        // run and extra tasks wait rather than being rejected.
        exec = new ConnectionExecutor(maxpool, maxpool, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

        return exec;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        synchronized (connections) {
            // The Runnable run here is the same future object added in newTaskFor, so removal by
            // identity matches; tasks that were never listed make remove return false.
            if(connections.remove(r)) {
                LogHelper.debug("SocketTask", "Connection Count:" + Integer.toString(connections.size()));
            }
        }
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        RunnableFuture<T> task;
        if (callable instanceof CancellableCallable) {
            task = ((CancellableCallable<T>) callable).newFuture();
            synchronized (connections) {
                connections.add(task);
                LogHelper.debug("SocketTask", "Connection Count:" + Integer.toString(connections.size()));
            }
            return task;

        } else {
            return super.newTaskFor(callable);
        }
    }

    @Override
    public void shutdown() {
        LogHelper.debug("SocketTask", "Start shutting down all connections");
        synchronized (connections) {
            // cancel(true) on these futures closes each socket, see CancellableSocketTask, and
            // interrupts the running thread.
            for(int index = 0; index < connections.size(); ++index) {
                ((RunnableFuture<?>)connections.get(index)).cancel(true);
            }
        }
        // shutdownNow then interrupts all workers and drops queued tasks; waiting is capped at 5
        // seconds, and an interrupt while waiting is only printed.
        shutdownNow();
        try {
            awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogHelper.debug("SocketTask", "Done shutting down all connections");
    }


}
