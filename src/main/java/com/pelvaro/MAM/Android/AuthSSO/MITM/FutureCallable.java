/*
 * Callable that builds its own future, letting ConnectionExecutor track it.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

interface FutureCallable<T> extends Callable<T> {
    public RunnableFuture<T> newFuture();
}
