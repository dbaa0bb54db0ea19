package com.pelvaro.mvpn.mitm;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

/**
 * ThreadPools asks tasks implementing this for their own future.
 */
interface CancellableCallable<T> extends Callable<T> {
    /**
     * Creates the RunnableFuture that runs this callable; ThreadPools uses
     * it in place of a plain FutureTask.
     * @return the newly created RunnableFuture
     */
    RunnableFuture<T> newFuture();
}
