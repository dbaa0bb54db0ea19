/*
 * Lets a Callable supply its own future, which ConnectionExecutor.newTaskFor uses in place of the
 * default one.
 */
package com.pelvaro.media.proxy;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

interface CancellableCallable<T> extends Callable<T> {
    RunnableFuture<T> newFuture();
}
