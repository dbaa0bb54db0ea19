package com.pelvaro.mvpn.mitm;

import com.pelvaro.sdk.logging.api.Logger;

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

/**
 * A customized thread pool executor.
 *
 * It extends many of the <code>ThreadPoolExecutor</code>'s features. Other
 * features it adds are a method to create the executor using an initial
 * capacity and a CancellableCallable interface to create a RunnableFuture
 */
class ThreadPools extends
        ThreadPoolExecutor {

    private static final Logger log = Logger.getLogger("MVPN-MITM-SocketTask");

    // Keep track of the futures
    private final List<Object> activeFutures;

    public ThreadPools(int corePoolSize, int maxPoolSize, long keepAlive,
            TimeUnit timeunit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maxPoolSize, keepAlive, timeunit, workQueue);
        activeFutures = Collections.synchronizedList(
                new ArrayList<Object>(maxPoolSize));
    }

    /**
     * Creates a new executor.
     * Additionally, tracks the future objects of each task for easy
     * management. The Factory method is used to create the future objects
     * instead of being explicitly called in this class
     *
     * @param initialCapacity the core pool size; the maximum is twice this
     * @return a new thread pool executor
     */
    public static ExecutorService newExecutor(int initialCapacity) {
        return new ThreadPools(initialCapacity, initialCapacity * 2,
                0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        synchronized (activeFutures) {
            // r is the future that newTaskFor returned, so the removal matches the tracked entry.
            if (activeFutures.remove(r)) {
                log.debug3("SocketTask: Connection Count after Execute:"
                        + Integer.toString(activeFutures.size()));
            }
        }
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable r) {
        super.beforeExecute(thread, r);
    }

    @SuppressWarnings("unchecked")
    /**
     * Override the newTaskFor method from the <code>AbstractExecutorService
     * </code> class in order to create a modified RunnableFuture that employs
     * a thread's cancellable connection.
     */
    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // Call the CancellableCallable's newFuture() for creating a new
        // RunnableFuture instead of creating one ourselves.

        // make sure we know this is a callable that can be canceled.
        if (callable instanceof CancellableCallable<?>) {
            RunnableFuture<T> task = ((CancellableCallable<T>) callable)
                    .newFuture();
            // Adding under the list lock keeps the logged count consistent with afterExecute.
            synchronized (activeFutures) {
                activeFutures.add((Object) task);
                log.debug3("SocketTask: Connection Count before Execute:"
                        + Integer.toString(activeFutures.size()));
                return task;
            }
        } else {
            return super.newTaskFor(callable);
        }
    }

    @Override
    public void shutdown() {
        log.debug1("SocketTask: Start shutting down all connections");
        // Holding the lock keeps afterExecute from removing entries during the loop.
        synchronized (activeFutures) {
            for (int i = 0; i < activeFutures.size(); i++) {
                RunnableFuture<?> task = (RunnableFuture<?>) activeFutures
                        .get(i);
                task.cancel(true);
            }
        }

        super.shutdownNow();
        try {
            awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            log.error("Interrupted", e);
            // The interrupt status is restored for the caller.
            Thread.currentThread().interrupt();
        }
        log.debug1("SocketTask: Done shutting down all connections");
    }
}
